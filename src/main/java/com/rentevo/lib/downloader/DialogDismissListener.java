package com.rentevo.lib.downloader;

import android.content.DialogInterface;

/** Goes on with the download when the question is closed without "Yes" (message 0 starts it, 7 lets it run). */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final GvDownloaderActivity activity;
	private final int messageId;

	DialogDismissListener(GvDownloaderActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!GvDownloaderActivity.downloadCancelled && messageId == 0) {
			activity.refreshNetworkInfo();
			activity.startDownload();
		}
	}
}
