package com.rentevo.lib.downloader;

import android.content.DialogInterface;

/** "No": closes the question; DialogDismissListener goes on with the download. */
final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(GvDownloaderActivity activity, int messageId) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
