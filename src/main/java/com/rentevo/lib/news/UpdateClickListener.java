/*
 * Update button handler: closes the interstitial, then passes the activity's target URL and the
 * view's context to DebugLog.openUri.
 */
package com.rentevo.lib.news;

import android.view.View;

import com.rentevo.lib.device.DebugLog;

final class UpdateClickListener implements View.OnClickListener{
	private InterstitialView popup;

	UpdateClickListener(InterstitialView popup) {
		this.popup = popup;
	}
	public final void onClick(View v) {
		this.popup.activity.close();
		DebugLog.openUri(popup.getContext(), popup.activity.targetUrl);
	}
}
