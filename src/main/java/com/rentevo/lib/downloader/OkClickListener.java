package com.rentevo.lib.downloader;

import android.content.DialogInterface;

/** "OK" on an error: closes it; ErrorDismissListener finishes the activity. */
final class OkClickListener implements DialogInterface.OnClickListener {

	OkClickListener(GvDownloaderActivity activity, int messageId) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
