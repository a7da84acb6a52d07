/*
 * When run, shows the container's close button and the page buttons of the pager holding the
 * banner view.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class DelayedShowRunnable implements Runnable {
	
	private BannerWebViewClient client;

	DelayedShowRunnable(BannerWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		// The web view's parent must be a PagerView, or the cast fails.
		client.webView.container.closeButton.setVisibility(View.VISIBLE);
		((PagerView) client.webView.getParent()).showPageButtons();
	}
}
