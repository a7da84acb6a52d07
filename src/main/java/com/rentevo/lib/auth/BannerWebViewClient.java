/*
 * A WebViewClient for a BannerWebView whose parent is a PagerView. It switches the pager's loading
 * state around each page load and counts an impression when a page finishes. It hides the
 * container on load errors and intercepts every link. Links containing "close-pass" dispatch event
 * 70 and schedule a delayed close. Every other link is rewritten with the banner id and the
 * connect query, then opened through DebugLog.openUri.
 */
package com.rentevo.lib.auth;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.news.NewsDataManager;

final class BannerWebViewClient extends WebViewClient {
	
	BannerWebView webView;
	private ProgressDialog progressDialog;

	BannerWebViewClient(BannerWebView webView) {
		this.webView = webView;
		// This is the only assignment, so the non-null check in onPageStarted always passes.
		progressDialog = new ProgressDialog(this.webView.getContext());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((PagerView) this.webView.getParent()).hideLoading();

		// Both casts require the web view's parent to be a PagerView. setVisibility(0) is
		// View.VISIBLE, so the close button is shown once a page finishes.
		webView.container.closeButton.setVisibility(0);
		((PagerView) this.webView.getParent()).showPageButtons();

		// Each finished load lowers the remaining volume and raises the impression count by one.
		webView.banner.decreaseVolumeCount();
		webView.banner.increaseImpressionCount();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		System.out.println("+-------------------------------");
		System.out.println("|\tonPageStarted  url:  " + url);
		System.out.println("+-------------------------------");
		
		if (progressDialog != null) {
			// The loading state is shown at once, and DelayedShowRunnable is posted to run 2000 ms
			// later on the container's UI handler.
			webView.container.uiHandler.postDelayed(new DelayedShowRunnable(this), 2000L);
			((PagerView) this.webView.getParent()).showLoading();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(webView.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		webView.container.hide();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.contains("close-pass")) {
			EventDispatcher.getInstance().dispatch(70, url, 0);
			webView.container.uiHandler.postDelayed(new DelayedCloseRunnable(this), HostResolver.closeDelay);
		} else {
			if (webView.urlBuffer == null) {
				webView.urlBuffer = new StringBuffer();
			}
			webView.urlBuffer.length();

			// The buffer is reused across clicks, so it is emptied before each new URL is built.
			webView.urlBuffer.delete(0, webView.urlBuffer.length());

			webView.urlBuffer.append(url);
			webView.urlBuffer.append(url.indexOf('?') < 0 ? "?BANNER_ID=" : "&BANNER_ID=").append(webView.banner.bannerId);
			webView.urlBuffer.append("&").append(NewsDataManager.getInstance().buildConnectQuery());

			DebugLog.openUri(webView.getContext(), webView.urlBuffer.toString());
		}
		
		// Returning true in both branches keeps this WebView from loading the clicked URL itself.
		return true;
	}
}
