package com.rentevo.lib.downloader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.rentevo.lib.device.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads download_url into file_path/file_name; sends what 1 (arg1 percent), 2 done, 3/4/8 errors. */
final class DownloadTask extends AsyncTask<Bundle, Void, Void> {

	volatile boolean completed;
	private volatile boolean aborted;

	void abort() {
		aborted = true;
	}

	private void send(int what, int arg1) {
		Handler handler = DownloadHandlerHolder.getInstance().handler;
		if (handler != null && !aborted)
			handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}

	@Override
	protected Void doInBackground(Bundle... params) {
		Bundle bundle = params[0];
		int result = 3;
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(bundle.getString("file_path"), bundle.getString("file_name")));
			result = 4;
			connection = (HttpURLConnection) new URL(bundle.getString("download_url")).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result = 8;
			} else {
				long total = bundle.getLong("file_size");
				if (total <= 0)
					total = connection.getContentLength();
				in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = -1;
				int read;
				while (!aborted && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						send(1, percent);
					}
				}
				out.flush();
				completed = !aborted;
				result = 2;
			}
		} catch (IOException e) {
			DebugLog.log("+-----------------------------");
			DebugLog.log("| DownloadTask " + e);
			DebugLog.log("+-----------------------------");
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
		}
		send(result, 0);
		return null;
	}
}
