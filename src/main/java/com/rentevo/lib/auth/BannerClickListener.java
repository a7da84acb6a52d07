/*
 * A tap on a banner is routed by its bannerInfo.logUrl. A URL containing "close-pass" hides the
 * banner's container and dispatches event 70 with that URL. Any other URL is opened with the
 * connect query and the banner id appended. With a null logUrl the tap does nothing.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.NewsDataManager;

final class BannerClickListener implements View.OnClickListener {
	
	private BannerButton banner;

	BannerClickListener(BannerButton banner) {
		this.banner = banner;
	}

	@Override
	public final void onClick(View v) {
		Context context = banner.getContext();
		String logUrl = banner.bannerInfo.logUrl;
		if (logUrl != null) {
			DebugLog.log ("Banner Click : " + logUrl);
			if (logUrl.contains("close-pass")) {
				banner.container.hide();
				EventDispatcher.getInstance().dispatch(70, logUrl, 0);
			} else {
				// The address is logUrl, then "?", the connect query, then "&BANNER_ID=" and the
				// id; for bannerId 7 it ends in "&BANNER_ID=7".
				DebugLog.openUri(context,
						logUrl + "?" + NewsDataManager.getInstance().buildConnectQuery() +
						"&BANNER_ID=" + banner.bannerInfo.bannerId
				);
			}
		}
	}
}
