/*
 * When run, applies ensureBottomMargin to the container of the client's banner web view.
 */
package com.rentevo.lib.auth;

final class DelayedCloseRunnable implements Runnable {
	
	private BannerWebViewClient client;

	DelayedCloseRunnable(BannerWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.webView.container.ensureBottomMargin();
	}
}
