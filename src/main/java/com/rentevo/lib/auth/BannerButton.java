/*
 * Builds one clickable, full-width banner image for a NewsAddressView. It logs the banner's
 * fields, loads the banner's PNG through NewsDataManager, sizes and places itself, and then
 * attaches a BannerClickListener. When no bitmap loads, it clears HostResolver.bannerAvailable and
 * gets no click handler.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.BannerItem;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.news.NewsDataManager;

final class BannerButton extends ImageButton {
	
	NewsAddressView container;
	BannerItem bannerInfo;
	
	public BannerButton(NewsAddressView container, Context context, BannerItem data) {
		super(context);
		
		this.container = container;
		this.bannerInfo = data;

		DebugLog.log ("|======================");
		DebugLog.log ("|BannerIdView !!!!!");
		DebugLog.log ("|Banner Id: " + this.bannerInfo.bannerId);
		DebugLog.log ("|priority: " + this.bannerInfo.priority);
		DebugLog.log ("|displayVolume: " + this.bannerInfo.displayVolume);
		DebugLog.log ("|pushResponseCode: " + this.bannerInfo.pushResponseCode);
		DebugLog.log ("|logUrl: " + this.bannerInfo.logUrl);
		DebugLog.log ("|Url: " + this.bannerInfo.url);
		DebugLog.log ("|======================");

		// May return null. The image is still set below, and the null case is handled only after
		// the layout setup.
		Bitmap bit = NewsDataManager.getInstance().loadPngFile(this.bannerInfo.bannerId);

		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, NewsAddressView.scalePx(120.0F));
		
		// Position 1 pins the banner to the bottom-left. Any other position keeps the default
		// FrameLayout gravity.
		if (container.position == 1) {
			layoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
		}
		// The button takes the container's addressId as its own view id.
		this.setId(container.addressId);
		this.setPadding(0, 0, 0, 0);
		this.setLayoutParams(layoutParam);
		this.setClickable(true);
		this.setScaleType(ScaleType.FIT_XY);
		this.setBackgroundColor(0x5500);
		this.setImageBitmap(bit);
		this.setLayoutParams(this.getLayoutParams());

		// Returning here skips the listener, so a banner without an image ignores taps.
		if (bit == null) {
			HostResolver.bannerAvailable = false;
			return;
		}
		
		this.setOnClickListener(new BannerClickListener(this));
	}
	
}
