package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Intent;

import com.rentevo.lib.device.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

// Static front of the CPI gift service: the connect call, the gift requests and the offer pages.
public final class CpiManager
{
	private static final String PAGE_URL = "http://gift-service.example/";

	public static boolean offerwallEnabled = false;
	static String appKey = "";

	private static Activity activity;
	private static GiftListener listener;
	private static int mode;
	private static int status;
	private static int gameId;
	private static int saleCode;
	private static int market;

	public static void registerListener(GiftListener giftListener)
	{
		listener = giftListener;
	}

	public static void setMode(int newMode)
	{
		mode = newMode;
	}

	public static void start()
	{
		// Reset to off and 0; only setConfig turns them back on.
		offerwallEnabled = false;
		status = 0;
	}

	/**
	 * Must run before buildRequestJson or openPage: both use the stored activity, which is null
	 * until then.
	 */
	public static void initialize(Activity act, String key, int gid, int sale, int mkt)
	{
		activity = act;
		appKey = key;
		gameId = gid;
		saleCode = sale;
		market = mkt;

		DebugLog.log("+-------------------------------");
		DebugLog.log("| CpiManager initialize gid " + gid + " sale_cd " + sale + " market " + mkt);
		DebugLog.log("+-------------------------------");

		new GiftRequestTask().execute(new String[] { "CPI_CONNECT_INFO" });
	}

	static void setConfig(boolean enabled, int newStatus)
	{
		offerwallEnabled = enabled;
		status = newStatus;
	}

	static int getStatus()
	{
		return status;
	}

	static void requestGift()
	{
		// The listener is read now, so a later registerListener does not reach this request.
		new GiftRequestTask(listener).execute(new String[] { "CPI_REQUEST_GIFT" });
	}

	static JSONObject buildRequestJson(String type)
	{
		JSONObject json = new JSONObject();
		// A JSONException keeps the fields put so far, and the partial object is still returned.
		try
		{
			json.put("type", type);
			json.put("gid", gameId);
			json.put("sale_cd", saleCode);
			json.put("market", market);
			json.put("mode", mode);
			json.put("udid", DebugLog.getDeviceId(activity));
			json.put("uuid", DebugLog.getUniqueId(activity));
			json.put("model", DebugLog.getDeviceModel());
			json.put("os", DebugLog.getOsVersion());
			json.put("lang", DebugLog.getLocaleOrDefault());
			json.put("carrier", DebugLog.getNetworkOperator(activity));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public static void openFeedPage()
	{
		openPage("feed");
	}

	public static void showTodayApp()
	{
		openPage("today");
	}

	public static void showFullScreen()
	{
		openPage("full");
	}

	public static void showSmallAd()
	{
		openPage("small");
	}

	private static void openPage(String page)
	{
		Intent intent = new Intent(activity, RentevoGiftActivity.class);
		// Page names are appended to PAGE_URL, which ends in a slash.
		intent.putExtra("url", PAGE_URL + page);
		activity.startActivity(intent);
	}
}
