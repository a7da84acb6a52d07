/*
 * Background task that sleeps about 200 ms off the UI thread, then on the UI thread calls the
 * page's window.onorientationchange() in the featured-app web view's inner view, when that view
 * exists.
 */
package com.tapjoy;

import android.os.AsyncTask;

final class OrientationNotifier extends AsyncTask {

	private static Boolean waitBriefly() {
		try {
			Thread.sleep(200L);
		} catch (InterruptedException interruptedException) {
			interruptedException.printStackTrace();
		}
		return Boolean.valueOf(true);
	}

	protected final Object doInBackground(Object params[]) {
		return waitBriefly();
	}

	protected final void onPostExecute(Object result) {
		if (webView.view != null) {
			webView.view.loadUrl("javascript:window.onorientationchange();");
		}
	}

	private OrientationNotifier(TapjoyFeaturedAppWebView view) {
		webView = view;
	}

	/**
	 * The byte argument is ignored and only gives this constructor its package-visible signature.
	 */
	OrientationNotifier(TapjoyFeaturedAppWebView view, byte marker) {
		this(view);
	}

	private TapjoyFeaturedAppWebView webView;
}
