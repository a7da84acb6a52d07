/*
 * Chrome client for BannerWebView whose progress callback has an empty body, so progress changes
 * trigger nothing.
 */
package com.rentevo.lib.auth;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BannerWebChromeClient extends WebChromeClient {
	
	BannerWebChromeClient(BannerWebView webView) {}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {}
}
