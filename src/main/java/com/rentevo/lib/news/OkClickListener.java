/*
 * OK button handler that closes the interstitial activity.
 */
package com.rentevo.lib.news;

import android.view.View;

final class OkClickListener implements View.OnClickListener{
	private InterstitialView popup;

	OkClickListener(InterstitialView popup) {
		this.popup = popup;
	}
	public final void onClick(View v) {
		this.popup.activity.close();
	}
}
