package com.rentevo.lib.downloader;

import android.content.DialogInterface;

/** Finishes the downloader with the error's message id as result code. */
final class ErrorDismissListener implements DialogInterface.OnDismissListener {

	private final GvDownloaderActivity activity;
	private final int messageId;

	ErrorDismissListener(GvDownloaderActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finishActivity(messageId);
	}
}
