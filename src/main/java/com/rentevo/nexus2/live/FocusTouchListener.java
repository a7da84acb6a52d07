package com.rentevo.nexus2.live;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener
{
	private final LiveWebView webView;

	FocusTouchListener(LiveWebView _webView)
	{
		this.webView = _webView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (!this.webView.hasFocus())
		{
			this.webView.requestFocus();
		}
		return false;
	}
}
