/*
 * Handles page loading for GiftWebView: an indeterminate "Loading..." dialog is shown while a page
 * loads, and load errors appear as toasts. Every navigation is routed here. Two fixed URLs close
 * the gift screen or reload it, and any other URL is parsed as an intent and opened by a browsable
 * activity instead of inside the view.
 */
package com.rentevo.nexus2.cpi;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

final class GiftWebViewClient extends WebViewClient
{
	private GiftWebView webView;
	private ProgressDialog progressDialog;

	GiftWebViewClient(GiftWebView webView)
	{
		this.webView = webView;
		// One dialog is built from the view's context and reused for every page start.
		this.progressDialog = new ProgressDialog(webView.context);
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		if (this.progressDialog != null)
			this.progressDialog.cancel();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap icon)
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.setMessage("Loading...");
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Toast.makeText(this.webView.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// The "B" URL casts the view's context to RentevoGiftActivity, so the view must be hosted
		// by that activity or the cast throws.
		if (url.equals("http://gift-service.example/B"))
		{
			((RentevoGiftActivity) this.webView.context).finishGift();
		}
		else if (url.equals("http://gift-service.example/R"))
		{
			this.webView.reload();
		}
		else
		{
			try
			{
				// Parses both intent: URIs and plain URLs; a malformed URL or a missing handler
				// activity is only logged.
				Intent intent = Intent.getIntent(url);
				intent.setAction(Intent.ACTION_VIEW);
				// the page opens browsable activities only, never a component of its choice
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);

				this.webView.context.startActivity(intent);
			}
			catch (URISyntaxException | ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// Returning true in all cases stops the WebView from loading any URL itself, the two
		// control URLs included.
		return true;
	}
}
