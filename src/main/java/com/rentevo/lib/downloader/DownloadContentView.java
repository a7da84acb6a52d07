package com.rentevo.lib.downloader;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The downloader screen: message, progress bar, network type and percent. */
final class DownloadContentView extends LinearLayout {

	DownloadContentView(GvDownloaderActivity activity, Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = GvDownloaderActivity.scaleToDevice(40);
		setPadding(padding, 0, padding, 0);

		activity.messageText = new TextView(context);
		activity.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GvDownloaderActivity.scaleToDevice(24));
		addView(activity.messageText);

		activity.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		activity.progressBar.setMax(100);
		addView(activity.progressBar, new LayoutParams(LayoutParams.FILL_PARENT, GvDownloaderActivity.scaleToDevice(30)));

		LinearLayout statusRow = new LinearLayout(context);
		activity.networkType = new TextView(context);
		statusRow.addView(activity.networkType, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		activity.statusText = new TextView(context);
		statusRow.addView(activity.statusText);
		addView(statusRow, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
