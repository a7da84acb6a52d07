package com.rentevo.lib.news;

import android.view.View;

final class OkClickListener implements View.OnClickListener{
	private InterstitialView popup;

	OkClickListener(InterstitialView o) {
		this.popup = o;
	}
	public final void onClick(View v) {
		this.popup.activity.close();
	}
}
