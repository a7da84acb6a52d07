/*
 * Turns game milestones, upgrades and purchases into analytics events and passes them to a
 * FlurryHandler, so the FlurryAgent call happens later, when that handler processes its message
 * queue. Each public sender fills a string-to-string map with the stage level and the user level,
 * plus the stage count or a success flag for some events. It then wraps that map with an event
 * name in a FlurryEvent. Upgrade and purchase names are built per call by appending a number to a
 * fixed prefix. The handler is created in the constructor with Handler's default constructor, so
 * it is bound to the looper of the thread that constructs the helper.
 */
package com.rentevo.common;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class FlurryHelper {
	private final String EVENT_GAME_START = "GAME_START";
	private final String EVENT_NORMAL_STAGE_START = "STAGE_START";
	private final String PARAM_STAGE_LV = "STAGE_LV";
	private final String PARAM_STAGE_COUNT = "STAGE_COUNT";
	private final String PARAM_USER_LV = "USER_LV";

	private final String EVENT_BONUS_STAGE_START = "BONUS_START";

	private final String EVENT_UPGRADE_SPERM = "EVOL_";
	private final String EVENT_UPGRADE_SWORD = "EQUIP_";
	private final String PARAM_UPGRADE_SUCCESS = "SUCCESS";

	private final String EVENT_BUY_BRO = "";
	private final String EVENT_BUY_BOK = "CHERRY_";
	private final String EVENT_BUY_RUN = "LUNE_";

	private final String EVENT_UNIQUE_BUY = "UNIQUE_PAYING_USER";

	private Handler mHandler = null;

	public FlurryHelper() {
		mHandler = new FlurryHandler(this);
	}

	/**
	 * Queues the event and returns at once; the caller never waits for the FlurryAgent call.
	 */
	private void sendFlurryData(final FlurryEvent event) {
		Message msg = new Message();
		msg.obj = event;

		mHandler.sendMessage(msg);
	}

	private String getStr(final int value) {
		return "" + value;
	}

	/**
	 * Pads to two digits so that upgrade event names sort evenly: 7 becomes "07", and 12 stays
	 * "12".
	 */
	private String getUpgradeLv(final int upgradeLv) {
		return upgradeLv < 10 ? "0" + upgradeLv : "" + upgradeLv;
	}

	public final void sendGameStart() {
		// A null map makes FlurryHandler use the name-only logEvent overload.
		sendFlurryData(new FlurryEvent(this, EVENT_GAME_START, null));
	}

	public final void sendStartNormalStage(final int stageLv, final int stageCount, final int userLv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAGE_LV, getStr(stageLv));
		params.put(PARAM_STAGE_COUNT, getStr(stageCount));
		params.put(PARAM_USER_LV, getStr(userLv));

		sendFlurryData(new FlurryEvent(this, EVENT_NORMAL_STAGE_START, params));
	}

	public final void sendStartBonusStage(final int stageLv, final int userLv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAGE_LV, getStr(stageLv));
		params.put(PARAM_USER_LV, getStr(userLv));

		sendFlurryData(new FlurryEvent(this, EVENT_BONUS_STAGE_START, params));
	}

	// upgradeLv가 1~9이면 [EVOL_01] 형식, 10 이상이면 [EVOL_10] 형식으로.
	private void sendUpgradeFlurryData(final String event, final int stageLv, final boolean success, final int userLv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAGE_LV, getStr(stageLv));
		params.put(PARAM_USER_LV, getStr(userLv));

		// A successful upgrade adds SUCCESS = "1"; a failed one just leaves the key out, so a
		// failure is never sent as "0".
		if (success) {
			params.put(PARAM_UPGRADE_SUCCESS, getStr(1));
		}

		sendFlurryData(new FlurryEvent(this, event, params));
	}

	public final void sendChallengeSpermUpgrade(final int upgradeLv, final int stageLv, final boolean success,
			final int userLv) {
		// For example, upgradeLv 3 produces the event name EVOL_03, with the stage level, user
		// level and optional success flag as parameters.
		sendUpgradeFlurryData(EVENT_UPGRADE_SPERM + getUpgradeLv(upgradeLv), stageLv, success, userLv);
	}

	public final void sendChallengeSwordUpgrade(final int upgradeLv, final int stageLv, final boolean success,
			final int userLv) {
		sendUpgradeFlurryData(EVENT_UPGRADE_SWORD + getUpgradeLv(upgradeLv), stageLv, success, userLv);
	}

	// 특수 소모품. code = 0 : 브로, 1 : 루네, 2 : 체리
	private void sendBuyCash(final String event, final int stageLv, final int userLv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAGE_LV, getStr(stageLv));
		params.put(PARAM_USER_LV, getStr(userLv));

		sendFlurryData(new FlurryEvent(this, event, params));
	}

	/**
	 * The code picks the prefix and the item number is appended without padding: code 2 with item
	 * 3 gives CHERRY_3, and code 1 with item 12 gives LUNE_12.
	 */
	public final void sendBuyCashItem(final int code, final int item, final int stageLv, final int userLv) {
		String eventPrefix = null;

		switch (code) {
		case 0:
			eventPrefix = EVENT_BUY_BRO;
			break;
		case 1:
			eventPrefix = EVENT_BUY_RUN;
			break;
		case 2:
			eventPrefix = EVENT_BUY_BOK;
			break;
		}

		sendBuyCash(eventPrefix + item, stageLv, userLv);
	}

	/**
	 * Sends the same two parameters as a bonus stage, but under the UNIQUE_PAYING_USER event name.
	 */
	public final void sendUniqueBuyWithLastStage(final int stageLv, final int userLv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAGE_LV, getStr(stageLv));
		params.put(PARAM_USER_LV, getStr(userLv));

		sendFlurryData(new FlurryEvent(this, EVENT_UNIQUE_BUY, params));
	}
}
