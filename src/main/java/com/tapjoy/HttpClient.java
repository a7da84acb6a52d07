package com.tapjoy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

	public HttpClient() {
	}

	// GET url + params; the response body, or null on any failure
	public static String get(String url, String params) {
		String result = null;
		HttpURLConnection connection = null;
		try {
			TapjoyLog.logInfo("TapjoyURLConnection", "requestURL: " + url + params);
			connection = (HttpURLConnection) new URL(url + params).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			is.close();
			result = body.toString("UTF-8");
			TapjoyLog.logInfo("TapjoyURLConnection", "response: [" + result + "]");
		} catch (Exception e) {
			TapjoyLog.logError("TapjoyURLConnection", "Exception: " + e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
}
