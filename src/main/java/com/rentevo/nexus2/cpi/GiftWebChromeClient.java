/*
 * Chrome client for the gift web view that keeps no reference to the view and leaves progress
 * updates unhandled.
 */
package com.rentevo.nexus2.cpi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GiftWebChromeClient extends WebChromeClient
{
	GiftWebChromeClient(GiftWebView webView)
	{
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
	}
}
