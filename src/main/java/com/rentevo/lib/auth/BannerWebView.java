/*
 * WebView that shows one banner page at a time. The constructor enables JavaScript, installs the
 * banner web and chrome clients, makes the background transparent and takes its id from the
 * container. loadBanner keeps the item and loads its url.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.rentevo.lib.news.BannerItem;

final class BannerWebView extends WebView {

	NewsAddressView container;
	Context context;
	BannerItem banner;
	StringBuffer urlBuffer;

	public BannerWebView(NewsAddressView container, Context context) {
		super(context);

		this.container = container;
		this.context = context;
		
		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setWebViewClient(new BannerWebViewClient(this));
		this.setWebChromeClient(new BannerWebChromeClient(this));
		this.setBackgroundColor(Color.TRANSPARENT);
		// Uses the container's addressId, so id lookups such as ViewManager.findView can reach
		// this view.
		this.setId(container.addressId);
	}

	/**
	 * The banner is stored first so later callbacks can read the current item; a null item throws
	 * when its url is read.
	 */
	public void loadBanner(BannerItem banner) {
		this.banner = banner;
		this.loadUrl(this.banner.url);
	}
}
