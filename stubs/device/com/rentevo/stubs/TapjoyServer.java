// Stand-in for Tapjoy's connect service (https://ws.tapjoyads.com/connect): checks the request's SHA-256 verifier.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers GET /connect?...&app_id=&udid=&timestamp=&verifier= with Success true when the verifier is the hex
 * SHA-256 of "app_id:udid:timestamp:secret" for the secret known for that app id, else Success false.
 */
public final class TapjoyServer implements HttpHandler {

	/** the secret of each app id the service knows (RentevoHelper connects with app id "" and secret "") */
	public static final Map<String, String> secrets = new ConcurrentHashMap<String, String>(Map.of("", ""));
	/** each connect heard, as printed: "app_id=... udid=... verifier valid" (or invalid) */
	public static final List<String> connects = new CopyOnWriteArrayList<String>();

	public static void start() {
		Servers.https("ws.tapjoyads.com", "/connect", new TapjoyServer());
	}

	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : (raw == null ? "" : raw).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String appId = query.get("app_id");
			String secret = appId == null ? null : secrets.get(appId);
			boolean valid = secret != null && query.get("verifier") != null
					&& query.get("verifier").equals(sha256(appId + ":" + query.get("udid") + ":" + query.get("timestamp") + ":" + secret));
			connects.add("app_id=" + appId + " udid=" + query.get("udid") + " verifier " + (valid ? "valid" : "invalid"));
			System.out.println("> tapjoy: connect " + connects.get(connects.size() - 1));
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TapjoyConnectReturnObject><Success>" + valid
					+ "</Success></TapjoyConnectReturnObject>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			System.out.println("> tapjoy: " + e);
		} finally {
			exchange.close();
		}
	}

	private static String sha256(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("ISO-8859-1")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
