package com.rentevo.lib.downloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** "Yes": message 0 opens the Wi-Fi settings (8282), message 7 stops the download. */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final GvDownloaderActivity activity;
	private final int messageId;

	ConfirmClickListener(GvDownloaderActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GvDownloaderActivity.downloadCancelled = true;
		if (messageId == 0)
			activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 8282);
		else
			activity.finishActivity(messageId);
	}
}
