/*
 * Cancel button handler that closes the interstitial activity through the view.
 */
package com.rentevo.lib.news;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	private InterstitialView popup;

    CancelClickListener(InterstitialView popup) {
		this.popup = popup;
	}
    public final void onClick(View v) {
    	this.popup.activity.close();
	}
}
