package com.rentevo.lib.downloader;

import android.os.Handler;

/** Holds the handler of the showing GvDownloaderActivity for the DownloadTask. */
final class DownloadHandlerHolder {

	private static DownloadHandlerHolder instance;

	Handler handler;

	static DownloadHandlerHolder getInstance() {
		if (instance == null)
			instance = new DownloadHandlerHolder();
		return instance;
	}
}
