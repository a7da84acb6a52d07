package com.tapjoy;

import android.webkit.WebView;

final class TapjoyFeaturedAppWebView {
	/**
	 * Package-private and never assigned here; it stays null until set elsewhere in the package.
	 */
	WebView view;
}
