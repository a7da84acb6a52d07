package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.os.Bundle;

public final class RentevoGiftActivity extends Activity
{
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		GiftWebView webView = new GiftWebView(this);
		this.setContentView(webView);
		webView.loadUrl(this.getIntent().getStringExtra("url"));
	}

	final void finishGift()
	{
		this.finish();
		CpiManager.requestGift();
	}
}
