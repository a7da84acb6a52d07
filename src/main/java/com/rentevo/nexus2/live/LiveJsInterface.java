package com.rentevo.nexus2.live;

import android.webkit.JavascriptInterface;

// The page's "liveapp" bridge to the RentevoLiveActivity
final class LiveJsInterface implements Runnable
{
	private final LiveWebView webView;

	LiveJsInterface(LiveWebView _webView)
	{
		this.webView = _webView;
	}

	@JavascriptInterface
	public final void confirmExit()
	{
		this.webView.post(this);
	}

	@Override
	public final void run()
	{
		((RentevoLiveActivity) this.webView.context).confirmExit();
	}

	@JavascriptInterface
	public final void selectCategory(int category)
	{
		((RentevoLiveActivity) this.webView.context).selectCategory(category);
	}

	@JavascriptInterface
	public final void changeCategory(int category, boolean isEvent)
	{
		((RentevoLiveActivity) this.webView.context).changeCategory(category, isEvent);
	}

	@JavascriptInterface
	public final void closeLive()
	{
		((RentevoLiveActivity) this.webView.context).closeLive();
	}
}
