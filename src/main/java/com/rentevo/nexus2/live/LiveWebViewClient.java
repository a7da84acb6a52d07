package com.rentevo.nexus2.live;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LiveWebViewClient extends WebViewClient
{
	private final LiveWebView webView;

	LiveWebViewClient(LiveWebView _webView)
	{
		this.webView = _webView;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		LiveWebView.showErrorPage(this.webView);
	}
}
