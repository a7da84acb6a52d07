package com.rentevo.nexus2.cpi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GiftWebChromeClient extends WebChromeClient
{
	GiftWebChromeClient(GiftWebView giftwebviews)
	{
	}

	@Override
	public final void onProgressChanged(WebView views, int newProgress)
	{
	}
}
