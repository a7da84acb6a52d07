/*
 * Hosts the live web page. onCreate inflates the layout, wires the category radio group, shows a
 * cancelable loading dialog and starts DelayedFinishTask. The static loadLivePage closes that
 * dialog and POSTs a "||"-joined device string plus the login string to the live service, at the
 * path given by the intent's "url" extra. Category changes are posted to a handler as
 * UpdateCategoryTask. Back offers an exit dialog only once the error page is shown, and
 * onActivityResult answers the upload callback stored by LiveWebChromeClient.
 */
package com.rentevo.nexus2.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.rentevo.spermwars2.global.R;

import java.io.File;

public class RentevoLiveActivity extends Activity
{
	/**
	 * Created in the constructor, so it posts to the thread that builds the activity.
	 */
	private Handler handler;
	LiveWebView webView;
	LoadingDialog loadingDialog;

	/**
	 * Static so LiveWebChromeClient can set it; it is cleared after each answer so a callback is
	 * not answered twice.
	 */
	public static ValueCallback<Uri> fileUploadCallback;

	public RentevoLiveActivity()
	{
		this.handler = new Handler();
	}

	// closes the loading dialog and posts the phone and login data to the requested live page
	static void loadLivePage(RentevoLiveActivity activity)
	{
		// The dialog is cancelled and nulled first, so a repeated call leaves it alone.
		if (activity.loadingDialog != null)
		{
			activity.loadingDialog.cancel();
			activity.loadingDialog = null;
		}
		String url = activity.getIntent().getStringExtra("url");
		LiveManager manager = LiveManager.getInstance();
		// The buffer lives on the LiveManager singleton and is emptied before reuse, so every call
		// builds the string fresh.
		if (manager.phoneStringBuffer == null)
		{
			manager.phoneStringBuffer = new StringBuffer();
		}
		int length = manager.phoneStringBuffer.length();
		manager.phoneStringBuffer.delete(0, length);
		manager.phoneStringBuffer.append(manager.gid);
		manager.phoneStringBuffer.append("||").append(manager.market);
		manager.phoneStringBuffer.append("||").append(manager.phoneModel);
		manager.phoneStringBuffer.append("||").append(manager.osVersion);
		manager.phoneStringBuffer.append("||").append(manager.countryCode);
		manager.phoneStringBuffer.append("||").append(manager.language);
		manager.phoneStringBuffer.append("||").append(manager.carrier);
		manager.phoneStringBuffer.append("||").append(manager.phoneNumber);
		if (manager.activity == null)
		{
			// Without an activity the UUID slot holds a single space, keeping all twelve fields in
			// place, from gid to the fixed "1.1.0".
			manager.phoneStringBuffer.append("|| ");
		}
		else
		{
			manager.phoneStringBuffer.append("||").append(DeviceUuidFactory.getInstance(manager.activity).getUuid());
		}
		manager.phoneStringBuffer.append("||").append(manager.gameVersion);
		manager.phoneStringBuffer.append("||").append(manager.appType);
		manager.phoneStringBuffer.append("||1.1.0");
		// Only the phone string goes through LiveManager.encode; the login string is appended as
		// it is.
		String postData = "phone_string=" + LiveManager.encode(manager.phoneStringBuffer.toString()) + "&live_login_str=" + manager.getLoginString();
		if (activity.webView != null)
		{
			// The "url" extra is appended as a path to the fixed host; with no web view nothing is
			// posted.
			activity.webView.postUrl("https://live-service.example" + url, postData.getBytes());
		}
	}

	private void showExitDialog()
	{
		new AlertDialog.Builder(this).setTitle(R.string.live_title).setMessage(R.string.live_exit_message).setPositiveButton(R.string.live_yes, new FinishClickListener(this)).setNegativeButton(R.string.live_no, new NoOpClickListener(this)).create().show();
	}

	public final void confirmExit()
	{
		showExitDialog();
	}

	public final void selectCategory(int _category)
	{
		changeCategory(_category, false);
	}

	public final void changeCategory(int _category, boolean isEvent)
	{
		System.out.println("+-------------------------------");
		System.out.println("|	changeCategory : 	 " + _category);
		System.out.println("+-------------------------------");

		// Runs later on the handler's thread rather than inside the caller.
		handler.post(new UpdateCategoryTask(this, _category, isEvent));
	}

	public final void closeLive()
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		System.out.println("+-------------------------------");
		System.out.println("|	onActivityResult : 	 " + resultCode);
		System.out.println("+-------------------------------");

		if (resultCode != RESULT_OK)
		{
			// Only RESULT_CANCELED answers the callback with null; other non-OK codes return with
			// the callback still set.
			if (resultCode == RESULT_CANCELED && fileUploadCallback != null)
			{
				fileUploadCallback.onReceiveValue(null);
				fileUploadCallback = null;
			}
			return;
		}

		switch (requestCode)
		{
		case 1:
			if (fileUploadCallback != null)
			{
				Uri selectedImageUri = null;
				if (intent != null && resultCode == RESULT_OK)
				{
					selectedImageUri = intent.getData();
				}

				try
				{
					String selectedImagePath = null;
					{
						String projection[] =
						{ "_data" };
						// Asks the provider for the "_data" file path; a provider without that
						// column leaves the path null, and the size check is skipped.
						Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
						if (cursor != null && cursor.getColumnIndex("_data") >= 0)
						{
							int columnIndex = cursor.getColumnIndexOrThrow("_data");
							cursor.moveToFirst();
							selectedImagePath = cursor.getString(columnIndex);
						}

						// a provider without a file path gives no size to check
						if (selectedImagePath != null && new File(selectedImagePath).length() > 5 * 1024 * 1024)
						{
							// Files over 5 * 1024 * 1024 = 5,242,880 bytes show a warning and are
							// answered with a null Uri.
							new AlertDialog.Builder(this).setTitle(R.string.live_title).setMessage(R.string.live_image_too_large).setPositiveButton(android.R.string.ok, new SilentClickListener(this)).setCancelable(true).create().show();

							selectedImageUri = null;
						}
					}
				}
				catch (Exception e)
				{
					// Any query or file failure delivers null instead of the picked Uri.
					selectedImageUri = null;
				}
				// In this branch the callback is always answered, with a Uri or null, and then
				// cleared.
				fileUploadCallback.onReceiveValue(selectedImageUri);
				fileUploadCallback = null;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		System.out.println("+-------------------------------");
		System.out.println("|	RentevoLive Activity  ");
		System.out.println("+-------------------------------");

		setContentView(R.layout.rentevo_live);

		RadioGroup group = (RadioGroup) findViewById(R.id.liveCategoryGroup);

		CategoryRadioListener crl = new CategoryRadioListener(this, group);
		group.setOnCheckedChangeListener(crl);

		this.webView = (LiveWebView) findViewById(R.id.liveWebView);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		// Started with no arguments.
		DelayedFinishTask task = new DelayedFinishTask(this);
		task.execute(new Integer[0]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed; before the error page is shown it does nothing.
			if (webView != null && webView.errorShown == true)
			{
				showExitDialog();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			FrameLayout view = (FrameLayout) findViewById(R.id.liveFrame);
			// Re-setting the same layout params requests a new layout of the frame; a missing view
			// or any other failure is ignored.
			view.setLayoutParams(view.getLayoutParams());
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
