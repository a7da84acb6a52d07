/*
 * A full-screen frame with a translucent black backdrop that hosts one PagerView and consumes
 * every touch reaching it.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class BannerContainer extends FrameLayout {

	private PagerView bannerView;

	public BannerContainer(NewsAddressView container, Context context) {
		super(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// An alpha of 0x99 is about 60% opacity, which dims whatever lies beneath.
		this.setBackgroundColor(0x99000000);
		this.setFocusableInTouchMode(true);
		this.setLayoutParams(params);

		bannerView = new PagerView(container, this.getContext());
		// The alpha byte is zero, so this colour is fully transparent.
		bannerView.setBackgroundColor(0xffffff);
		addView(bannerView, bannerView.getLayoutParams());
	}

	public final void setUpPages() {
		bannerView.setUpPages();
	}

	/**
	 * Returning true consumes every touch here, so touches do not fall through to the views
	 * underneath.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
