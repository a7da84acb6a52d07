package com.rentevo.nexus2.cpi;

import android.content.Context;
import android.webkit.WebView;

final class GiftWebView extends WebView
{
	Context context;

	GiftWebView(Context context)
	{
		super(context);

		this.context = context;
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(new GiftWebViewClient(this));
		this.setWebChromeClient(new GiftWebChromeClient(this));
	}
}
