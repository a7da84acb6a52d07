/*
 * Connects the game to outside services: analytics, news banners, the live login service, an
 * offerwall, gift codes and local push reminders. init must be called first with the activity. It
 * stores the activity and creates the FlurryHelper and the message handler that the private static
 * methods use, so calling those methods before init dereferences null fields. Many of the static
 * methods only post a fixed message code to that handler or forward their arguments to
 * FlurryHelper. Gift results come in through the GiftListener callbacks and are reduced to three
 * totals, which go to nativeGiftBroRunBok. Push reminders use four fixed day offsets, and each
 * offset is turned into seconds.
 */
package com.rentevo.common;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.auth.RootLayout;
import com.rentevo.lib.auth.ViewManager;
import com.rentevo.lib.auth.ZenPointsButton;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.nexus2.cpi.CpiManager;
import com.rentevo.nexus2.cpi.GiftListener;
import com.rentevo.nexus2.live.RentevoLiveButton;
import com.rentevo.nexus2.live.LiveHelper;
import com.rentevo.nexus2.live.LiveManager;
import com.rentevo.nexus2.live.LiveNetTask;
import com.rentevo.nexus2.live.RequestLoginDialogTask;
import com.rentevo.spermwars2.global.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class RentevoHelper implements GiftListener {
	/**
	 * Set by init; it is static so that the static helpers can reach it.
	 */
	static GvActivity mGvActivity = null;

	private final String CPI_APP_KEY = "";

	private final String BANNER_APP_ID = "";
	/**
	 * These banner ids are registered with HostResolver in init and then queried through
	 * isShowBanner.
	 */
	static final int NORMAL_BANNER_ID = 1876;
	static final int FULL_BANNER_ID_1 = 1874;
	static final int FULL_BANNER_ID_2 = 1875;

	/**
	 * These message codes are posted as Message.what values to m_rentevoHandler; every value in
	 * this group and the ones below is distinct.
	 */
	static final int SHOW_NORMAL_BANNER = 1;
	static final int SHOW_FULL_BANNER_1 = 3;
	static final int SHOW_FULL_BANNER_2 = 4;
	static final int HIDE_NORMAL_BANNER = 2;
	static final int HIDE_FULL_BANNER_1 = 20;
	static final int HIDE_FULL_BANNER_2 = 21;
	static final int HIDE_ALL_BANNER = 5;

	static final int SHOW_LIVE_BUTTON = 7;
	static final int HIDE_LIVE_BUTTON = 6;

	static final int SHOW_OFFER_BUTTON = 10;
	static final int HIDE_OFFER_BUTTON = 11;
	static final int REQUEST_RENTEVO_GIFT = 12;
	static final int REQUEST_OFFER_GIFT = 13;
	static final int GO_PRIVACY = 14;
	static final int GO_REVIEW = 15;
	static final int GO_HOMEPAGE = 16;
	static final int EXIT = 17;
	static final int GO_FACEBOOK_WEBSITE = 18;
	static final int GO_FACEBOOK_JA_WEBSITE = 19;

	static final int PUSH_OFF = 8;
	static final int PUSH_ON = 9;

	/**
	 * Created near the end of init; each show, hide, go and push helper posts to it.
	 */
	private static Handler m_rentevoHandler = null;

	/**
	 * Null until init runs. After that it holds the package's version name, or an empty string if
	 * the package lookup failed.
	 */
	private static String appVer = null;

	private static FlurryHelper flurryHelper = null;

	private static RentevoHelper g_instance = null;

	/**
	 * Creates the single instance lazily on first use; it does not call init, so the caller still
	 * has to.
	 */
	public static RentevoHelper shared() {
		if (g_instance == null) {
			g_instance = new RentevoHelper();
		}
		return g_instance;
	}

	private static boolean isPushOn() {
		return C2dmSettings.getInstance().isUserAcceptC2dm(mGvActivity);
	}

	private static void pushOnOff(boolean on) {
		if (on) {
			m_rentevoHandler.sendEmptyMessage(PUSH_ON);
		} else {
			m_rentevoHandler.sendEmptyMessage(PUSH_OFF);
		}
	}

	private static String getPhoneModel() {
		return DebugLog.getDeviceModel();
	}

	private static String getPhoneNumber() {
		return DebugLog.getPhoneNumber(mGvActivity);
	}

	private static char getSaleCode() {
		return (char) GameSettings.getSaleCode();
	}

	private static String getUUID() {
		return DebugLog.getUniqueId(mGvActivity);
	}

	private static String getUDID() {
		return DebugLog.getDeviceId(mGvActivity);
	}

	private static String getAppVer() {
		return appVer;
	}

	private static boolean isShowBanner(int id) {
		return HostResolver.isBannerShown(id);
	}

	private static boolean isShowFullBanner1() {
		return isShowBanner(FULL_BANNER_ID_1);
	}

	private static boolean isShowFullBanner2() {
		return isShowBanner(FULL_BANNER_ID_2);
	}

	private static boolean isOfferwallEnabled() {
		return CpiManager.offerwallEnabled;
	}

	private static void showNormalNewsBanner() {
		m_rentevoHandler.sendEmptyMessage(SHOW_NORMAL_BANNER);
	}

	private static void showFullNewsBanner1() {
		m_rentevoHandler.sendEmptyMessage(SHOW_FULL_BANNER_1);
	}

	/**
	 * Shows the normal banner at once and queues full banner 2 to show 2000 ms later, so the
	 * normal banner always comes first.
	 */
	private static void showFullNewsBanner2() {
		m_rentevoHandler.sendEmptyMessage(SHOW_NORMAL_BANNER);
		m_rentevoHandler.sendEmptyMessageDelayed(SHOW_FULL_BANNER_2, 2000);
	}

	private static void hideNormalNewsBanner() {
		m_rentevoHandler.sendEmptyMessage(HIDE_ALL_BANNER);
	}

	private static void hideFullNewsBanner1() {
		m_rentevoHandler.sendEmptyMessage(HIDE_FULL_BANNER_1);
	}

	private static void hideFullNewsBanner2() {
		m_rentevoHandler.sendEmptyMessage(HIDE_FULL_BANNER_2);
	}

	private static void showLiveButton() {
		m_rentevoHandler.sendEmptyMessage(SHOW_LIVE_BUTTON);
	}

	private static void hideLiveButton() {
		m_rentevoHandler.sendEmptyMessage(HIDE_LIVE_BUTTON);
	}

	private static void showOfferButton() {
		m_rentevoHandler.sendEmptyMessage(SHOW_OFFER_BUTTON);
	}

	private static void hideOfferButton() {
		m_rentevoHandler.sendEmptyMessage(HIDE_OFFER_BUTTON);
	}

	private static void requestRentevoGift() {
		m_rentevoHandler.sendEmptyMessage(REQUEST_RENTEVO_GIFT);
	}

	private static void goOfferGift() {
		m_rentevoHandler.sendEmptyMessage(REQUEST_OFFER_GIFT);
	}

	private static void goPrivacyPolicy() {
		m_rentevoHandler.sendEmptyMessage(GO_PRIVACY);
	}

	private static void goReview() {
		m_rentevoHandler.sendEmptyMessage(GO_REVIEW);
	}

	private static void goHomepage() {
		m_rentevoHandler.sendEmptyMessage(GO_HOMEPAGE);
	}

	private static void exit() {
		m_rentevoHandler.sendEmptyMessage(EXIT);
	}

	private static void goFacebookWebsite() {
		m_rentevoHandler.sendEmptyMessage(GO_FACEBOOK_WEBSITE);
	}

	private static void goFacebookJaWebsite() {
		m_rentevoHandler.sendEmptyMessage(GO_FACEBOOK_JA_WEBSITE);
	}

	private static void sendGameStart() {
		flurryHelper.sendGameStart();
	}

	private static void sendStartNormalStage(final int stageLv, final int stageCount, final int userLv) {
		flurryHelper.sendStartNormalStage(stageLv, stageCount, userLv);
	}

	private static void sendStartBonusStage(final int stageLv, final int userLv) {
		flurryHelper.sendStartBonusStage(stageLv, userLv);
	}

	private static void sendChallengeSpermUpgrade(final int upgradeLv, final int stageLv, final boolean success,
			final int userLv) {
		flurryHelper.sendChallengeSpermUpgrade(upgradeLv, stageLv, success, userLv);
	}

	private static void sendChallengeSwordUpgrade(final int upgradeLv, final int stageLv, final boolean success,
			final int userLv) {
		flurryHelper.sendChallengeSwordUpgrade(upgradeLv, stageLv, success, userLv);
	}

	// 특수 소모품.
	// code 1 : 루네, code 2 : 체리
	private static void sendBuyCashItem(int code, int item, final int stageLv, final int userLv) {
		flurryHelper.sendBuyCashItem(code, item, stageLv, userLv);
	}

	private static void sendUniqueBuyWithLastStage(final int stageLv, final int userLv) {
		flurryHelper.sendUniqueBuyWithLastStage(stageLv, userLv);
	}

	/**
	 * Implemented in native code; it gets the three gift totals, and all three are zero when the
	 * gift request or the parsing fails.
	 */
	public static native void nativeGiftBroRunBok(final int run, final int bok, final int bro);

	public void init(GvActivity activity) {
		mGvActivity = activity;

		// A fresh FlurryHelper is made on the thread that runs init, so its handler is bound to
		// that thread's looper.
		flurryHelper = new FlurryHelper();

		// cpi manager
		CpiManager.registerListener(this);
		CpiManager.setMode(0);
		CpiManager.start();

		// rentevo live
		LiveManager live = LiveManager.getInstance();

		// The sale code and market are bytes, and they are sent to the live service as decimal
		// strings.
		byte saleCode = GameSettings.getSaleCode();
		byte market = GameSettings.getMarket();
		live.activity = mGvActivity;
		live.gid = String.valueOf(10689);
		live.market = String.valueOf(market);
		live.saleCode = String.valueOf(saleCode);
		System.out.println("");
		System.out.println("|\t\tgid " + live.gid);
		System.out.println("|\t\tmarket " + live.market);
		System.out.println("|\t\tsale_cd " + live.saleCode);
		System.out.println("");
		// The handler and the buffer are created only when they are missing, so calling init again
		// keeps the existing ones.
		if (live.handler == null) {
			live.handler = new Handler();
		}
		if (live.buffer == null) {
			live.buffer = new StringBuffer();
		}

		live.phoneNumber = DebugLog.getPhoneNumber(mGvActivity);
		live.udid = DebugLog.getDeviceId(mGvActivity);
		live.uuid = DebugLog.getUniqueId(mGvActivity);
		live.phoneModel = DebugLog.getDeviceModel();
		live.osVersion = DebugLog.getOsVersion();
		live.language = DebugLog.getLocaleOrDefault();
		live.carrier = DebugLog.getNetworkOperator(mGvActivity);
		live.countryCode = Locale.getDefault().getCountry();
		live.gameVersion = GameSettings.getAppVersion();
		live.appType = "android";

		live.eventListener = new LiveHelper(this);

		// The network task starts only when an activity is set; it was assigned just above, so the
		// task is skipped only if init was given a null activity.
		if (live.activity != null) {
			LiveNetTask task = new LiveNetTask(live.activity);
			task.execute(new String[] { "none", "none" });
		}

		// Created only after the live and CPI setup, so any static helper that posts a message
		// before this line would find the handler still null.
		m_rentevoHandler = new RentevoMessageHandler(this);

		// offerwall tapjoy
		com.tapjoy.TapjoyInitializer.initializeServices(mGvActivity.getApplicationContext(), "", "");

		// zenpoints
		ViewGroup layout = (FrameLayout) mGvActivity.findViewById(R.id.mainFrameLayout);
		// Builds a root layout that holds the ZenPoints button and adds it on top of the main
		// frame layout.
		ViewManager viewManager = ViewManager.getInstance();
		viewManager.rootLayout = new RootLayout(viewManager, mGvActivity);
		ZenPointsButton zenPointsButton = new ZenPointsButton(mGvActivity);
		zenPointsButton.setId(1);
		viewManager.rootLayout.addView(zenPointsButton, zenPointsButton.getLayoutParams());
		layout.addView(ViewManager.getInstance().rootLayout, ViewManager.getInstance().rootLayout.getLayoutParams());

		// live button
		RentevoLiveButton button = (RentevoLiveButton) mGvActivity.findViewById(R.id.buttonLive);
		// The live button acts as its own click listener and is stored in LiveManager so that the
		// live code can update it.
		button.setOnClickListener(button);
		LiveManager.getInstance().liveButton = button;

		// All three banner ids are configured here; the two full banners share the same settings.
		HostResolver.setBannerConfig(mGvActivity, NORMAL_BANNER_ID, 2, 0);
		HostResolver.setBannerConfig(mGvActivity, FULL_BANNER_ID_1, 1, -1);
		HostResolver.setBannerConfig(mGvActivity, FULL_BANNER_ID_2, 1, -1);

		PackageManager pm = mGvActivity.getApplication().getPackageManager();

		// Reset before the lookup; a NameNotFoundException replaces it with an empty string, while
		// a package with no versionName leaves it null.
		appVer = null;
		try {
			appVer = pm.getPackageInfo(mGvActivity.getApplication().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVer = "";
			e.printStackTrace();
		}
		// Skipped only when versionName is null, because the catch block has already turned a
		// failed lookup into an empty string.
		if (appVer != null) {
			HostResolver.setAppInfo(mGvActivity, BANNER_APP_ID, appVer, "", mGvActivity.getResolution());
		}

		// gift code
		CpiManager.initialize(mGvActivity, CPI_APP_KEY, GameSettings.getGameId(), GameSettings.getSaleCode(), GameSettings.getMarket());
	}

	/**
	 * Reports the login state as 1 or 0 instead of as a boolean.
	 */
	public int isRentevoLiveLogined() {
		return LiveManager.getInstance().isLogined() ? 1 : 0;
	}

	/**
	 * Schedules reminders only if the user accepted push; otherwise it neither schedules nor
	 * cancels anything.
	 */
	public void registerLocalPush() {
		if (isPushOn()) {
			registerLocalPushWithUse(true);
		}
	}

	/**
	 * Cancels all four reminders, whatever the push setting is.
	 */
	public void removeLocalPush() {
		registerLocalPushWithUse(false);
	}

	// gift code
	@Override
	public void onGetGift(JSONObject gift) {
		// Adds up the values of every gift entry into three totals and reports them in one native
		// call; an entry's name picks which total it is added to, and a name that matches none of
		// them is ignored.
		try {
			JSONArray giftArray = gift.getJSONArray("gift");

			int giftCount = giftArray.length();

			int run = 0;
			int bok = 0;
			int bro = 0;

			for (int i = 0; i < giftCount; i++) {
				JSONObject giftObj = giftArray.getJSONObject(i);

				String title = giftObj.getString("name");
				// The value arrives as a string; a non-numeric one throws NumberFormatException,
				// which is not a JSONException and so is not caught below.
				int count = Integer.parseInt(giftObj.getString("value"));

				if (title.equals(""))
					bro += count;
				else if (title.equals(""))
					bok += count;
				else if (title.equals(""))
					run += count;
			}

			nativeGiftBroRunBok(run, bok, bro);
		} catch (JSONException e) {
			e.printStackTrace();
			nativeGiftBroRunBok(0, 0, 0);
		}
	}

	@Override
	public void onGetGiftFailed(String reason) {
		// A failed request still reaches the native side, as zero of every item, so the game
		// always gets exactly one answer for each request.
		nativeGiftBroRunBok(0, 0, 0);
	}

	/**
	 * Posts the login dialog task to the live handler only when LiveManager has an activity, which
	 * init sets; before that the call does nothing.
	 */
	public void requestRentevoLiveLogin() {
		LiveManager live = LiveManager.getInstance();

		if (live.activity != null) {
			live.handler.post(new RequestLoginDialogTask(live, null));
		}
	}

	/**
	 * Schedules or cancels one reminder for each day offset. The message text depends on the
	 * current Cocos2d-x language, with a final fallback for any language not matched. The same
	 * seconds value is computed when scheduling and when cancelling, so the two calls line up.
	 */
	private void registerLocalPushWithUse(boolean use) {
		int notiDay[] = { 2, 5, 10, 15 };

		String firstMessage;
		String laterMessage;
		String curLanguage = Cocos2dxHelper.getCurrentLanguage();

		if (curLanguage.equals("")) {
			firstMessage = "";
			laterMessage = "";
		} else if (curLanguage.equals("")) {
			firstMessage = "";
			laterMessage = "";
		} else if (curLanguage.equals("")) {
			firstMessage = "";
			laterMessage = "";
		} else if (curLanguage.equals("")) {
			firstMessage = "";
			laterMessage = "";
		} else {
			firstMessage = "";
			laterMessage = "";
		}
		String appName = mGvActivity.getResources().getString(R.string.app_name);
		// The bound of 4 matches the length of notiDay; the first reminder, at day 2, uses
		// firstMessage, and the days 5, 10 and 15 use laterMessage.
		for(int i = 0; i < 4; i++) {
			int second = getSecondFromDay(notiDay[i]);
			if (use) {
				if (i == 0) {
					DebugLog.scheduleLocalPush(mGvActivity, second, appName, appName, firstMessage, null, second);
				} else {
					DebugLog.scheduleLocalPush(mGvActivity, second, appName, appName, laterMessage, null, second);
				}
			} else {
				// Cancels by the same seconds value that scheduling used, for example 172800 for
				// day 2.
				DebugLog.cancelLocalPush(mGvActivity, second);
			}
		}
	}

	/**
	 * For example, day 2 gives 86400 * 2 = 172800 seconds, and day 15 gives 1296000; int
	 * arithmetic holds up to about 24855 days before it overflows.
	 */
	private int getSecondFromDay(int day) {
		return getSecondFromHour(24) * day;
	}

	private int getSecondFromHour(int hour) {
		return hour * 60 * 60;
	}
}
