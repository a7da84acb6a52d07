package com.rentevo.lib.news;

import java.util.HashMap;

import android.app.Activity;
import android.view.View;

import com.rentevo.lib.auth.NewsAddressView;
import com.rentevo.lib.auth.ViewManager;
import com.rentevo.lib.device.DebugLog;

// Static entry of the news banners: their views in the root layout, the news connect and the encoded server addresses.
public final class HostResolver {
	public static boolean newsEnabled = true;
	public static boolean bannerAvailable = true;
	public static long closeDelay = 1000L;

	public static final char[] connectHost = {
			'\u004b', '\u0066', '\u005b', '\u0009', '\u00bc', '\u0030', '\\', '\u0082', '\u001c', '\u0024', '\u0068', '\u0019',
			'\u001c', '\u00fb', '\u001c', '\u0033', '\u0032', '\u007a', '\u003a', '\u00c5', '\u0017', '\u0061', '\u00e1', '\u0028',
			'\u001f', '\u0069', '\u0036', '\u008d', '\u00b9', '\u0097', '\u0073', '\u0012', '\u0031', '\\', '\u00cd', '\u0035',
			'\u0070', '\u00b0', '\u007c', '\u000e', '\u0064', '\u005b' };
	public static final char[] dataHost = {
			'\u004b', '\u0066', '\u005b', '\u0009', '\u00bc', '\u0030', '\\', '\u0082', '\u001c', '\u0024', '\u0068', '\u0019',
			'\u001c', '\u00fb', '\u001c', '\u0033', '\u0032', '\u007a', '\u003a', '\u00c5', '\u0017', '\u0061', '\u00e1', '\u0028',
			'\u001f', '\u0069', '\u0036', '\u008d', '\u00b9', '\u0097', '\u0073', '\u0015', '\u003f', '\u0046', '\u00c2', '\u007e',
			'\u0063', '\u00ac', '\u0022' };

	static final HashMap<String, NewsAddressView> views = new HashMap<String, NewsAddressView>();

	public static void setBannerConfig(Activity activity, int addressId, int type, int position) {
		NewsAddressView view = new NewsAddressView(activity, addressId, type, position);
		ViewManager.getInstance().rootLayout.addView(view, view.getLayoutParams());
		views.put(String.valueOf(addressId), view);
	}

	public static void setAppInfo(Activity activity, String appId, String appVer, String platformType, String resolution) {
		NewsDataManager manager = NewsDataManager.getInstance();
		manager.init(activity, appId, appVer, platformType, resolution);

		String impression = manager.getStringPref("totalImpressions");
		manager.setImpressionLog(impression == null ? "" : impression);

		DebugLog.log("+-------------------------------");
		DebugLog.log("|HostResolver.setAppInfo: " + appId + " " + appVer + " " + resolution);
		DebugLog.log("+-------------------------------");

		new NewsNetTask().execute("NEWS_CONNECT");
	}

	public static void showDialog(int id) {
		NewsAddressView view = views.get(String.valueOf(id));
		if (view != null) {
			view.show();
		}
	}

	public static void hideDialog(int id) {
		NewsAddressView view = views.get(String.valueOf(id));
		if (view != null) {
			view.hide();
		}
	}

	public static void hideAllDialogs() {
		for (NewsAddressView view : views.values()) {
			view.hide();
		}
	}

	/** no banner opens by itself until new news arrive */
	public static void clearDialogs() {
		for (String id : views.keySet()) {
			NewsDataManager.getInstance().putIntPref(id + "isNewNews", 0);
		}
	}

	public static boolean isBannerShown(int id) {
		NewsAddressView view = views.get(String.valueOf(id));
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public static String resolve(char[] encoded) {
		return DebugLog.xorDecrypt(encoded);
	}

	public static String getHost(char[] host) {
		return resolve(host);
	}
}
