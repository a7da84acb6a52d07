package com.rentevo.lib.downloader;

import android.os.Handler;
import android.os.Message;

/** Shows the DownloadTask's progress, completion and errors on the GvDownloaderActivity. */
final class DownloadHandler extends Handler {

	private final GvDownloaderActivity activity;

	DownloadHandler(GvDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressBar.setProgress(msg.arg1);
			activity.statusText.setText(msg.arg1 + "%");
			break;
		case 2:
			DownloadState.getInstance().saveVersion(activity);
			activity.progressBar.setProgress(100);
			activity.messageText.setText(GvDownloaderActivity.getMessage(2));
			activity.finishActivity(2);
			break;
		default:
			activity.showMessageDialog(msg.what);
		}
	}
}
