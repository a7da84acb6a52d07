// Robolectric's WebView with the page's POST and its later loads recorded, in order (Robolectric's own WebView
// keeps neither): the start command's `screen` shows them, and the tests read them.
package com.rentevo.stubs;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PostRecorder extends ShadowWebView {
	public String url;
	public String body;
	/** the URLs loaded after the POST, and each page loaded as data ("data:" and its HTML) */
	public final List<String> loads = new ArrayList<String>();

	/**
	 * Android's WebView would load the page; this only keeps the URL and body.
	 */
	@Implementation
	protected void postUrl(String url, byte[] postData) {
		this.url = url;
		this.body = new String(postData);
	}

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		loads.add(url);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		loads.add("data:" + data);
	}
}
