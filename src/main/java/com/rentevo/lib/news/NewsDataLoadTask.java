package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.AsyncTask;

import com.rentevo.lib.auth.NewsAddressView;
import com.rentevo.lib.auth.ViewManager;
import com.rentevo.lib.device.DebugLog;

// Builds the banner addresses of the news data ({"<addressId>": {address}, ...}) and hands each to its view.
final class NewsDataLoadTask extends AsyncTask<JSONObject, Void, BannerCache> {

	@Override
	protected final BannerCache doInBackground(JSONObject... params) {
		BannerCache cache = BannerCache.getInstance();
		HashMap addresses = new HashMap();
		JSONArray names = params[0].names();

		// names() is null for an empty object, so no addresses are built.
		for (int i = 0; names != null && i < names.length(); i++) {
			String id = names.optString(i);
			JSONObject address = params[0].optJSONObject(id);
			// Non-object values are skipped, so addressIds can be shorter than addressList.
			if (address != null) {
				addresses.put(id, new BannerAddress(id, address));
			}
		}

		cache.addressList = names;
		cache.cachedBanners = addresses;
		cache.addressIds = (String[]) addresses.keySet().toArray(new String[addresses.size()]);
		return cache;
	}

	@Override
	protected final void onPostExecute(BannerCache cache) {
		for (String id : cache.addressIds) {
			DebugLog.log("+-------------------------------");
			DebugLog.log("|NewsDataLoadTask: address " + id);
			DebugLog.log("+-------------------------------");

			// Address ids must be integers: a non-numeric key throws NumberFormatException here,
			// on the main thread.
			NewsAddressView view = (NewsAddressView) ViewManager.getInstance().findView(Integer.parseInt(id));
			if (view != null) {
				view.setBannerAddressData((BannerAddress) cache.cachedBanners.get(id));
			}
		}
	}
}
