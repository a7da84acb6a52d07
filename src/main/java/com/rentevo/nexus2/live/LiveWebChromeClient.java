/*
 * Replaces the page's JavaScript alert and confirm dialogs with native AlertDialogs titled
 * live_title, tying each JsResult to the Js*Listener classes. Image picking for file inputs stores
 * the upload callback in RentevoLiveActivity.fileUploadCallback and starts a chooser with request
 * code 1. RentevoLiveActivity.onActivityResult reads that code and delivers the chosen Uri to the
 * callback.
 */
package com.rentevo.nexus2.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rentevo.spermwars2.global.R;

final class LiveWebChromeClient extends WebChromeClient
{
	private LiveWebView webView;

	LiveWebChromeClient(LiveWebView _webView)
	{
		this.webView = _webView;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		try
		{
			JsAlertOkListener okListener = new JsAlertOkListener(this, result);
			new AlertDialog.Builder(view.getContext()).setTitle(R.string.live_title).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setOnCancelListener(okListener).setCancelable(true).create().show();
		}
		catch (Exception e)
		{
			// If building or showing the dialog throws, the result is cancelled so the page is not
			// left waiting.
			result.cancel();
		}
		// True tells the WebView the dialog is handled here, so its default dialog is not shown.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		try
		{
			JsConfirmCancelListener cancelListener = new JsConfirmCancelListener(this, result);
			// Backing out goes to cancelListener, so confirm() returns true only when OK is
			// pressed.
			new AlertDialog.Builder(view.getContext()).setTitle(R.string.live_title).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
					.setNegativeButton(android.R.string.cancel, cancelListener).setOnCancelListener(cancelListener).create().show();
		}
		catch (Exception e)
		{
			result.cancel();
		}
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
	}

	public final void openFileChooser(ValueCallback<Uri> uploadMsg)
	{
		// The accept type is passed as empty and ignored below, which always asks for images.
		openFileChooser(uploadMsg, "");
	}

	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
	{
		// Overwrites any earlier pending callback; only the latest one is answered.
		RentevoLiveActivity.fileUploadCallback = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		((Activity) this.webView.context).startActivityForResult(Intent.createChooser(intent, "Image Browser"), 1);
	}

	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
	{
		// The capture hint is ignored too; this builds the same image chooser as the two-argument
		// form.
		RentevoLiveActivity.fileUploadCallback = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		((Activity) this.webView.context).startActivityForResult(Intent.createChooser(intent, "Image Browser"), 1);
	}
}
