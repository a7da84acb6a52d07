// Stands in for the Rentevo Live server's login (https://live-service.example/live/login.php, POST id, password, uuid).
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveServer implements HttpHandler {

	/** server data: the Live accounts, id to password */
	public static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	/** the login string of each device (uuid) that logged in */
	static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	static {
		accounts.put("player", "secret");
	}

	public static void start() {
		Servers.https("live-service.example", "/live/login.php", new LiveServer());
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = form(exchange.getRequestBody());
			String id = form.get("id"), uuid = form.get("uuid");
			String answer = "";
			if ("none".equals(id) && "none".equals(form.get("password"))) {
				answer = uuid != null && sessions.containsKey(uuid) ? sessions.get(uuid) : "";
			} else if (id != null && uuid != null && form.get("password") != null && form.get("password").equals(accounts.get(id))) {
				answer = id + ":" + hex(MessageDigest.getInstance("SHA-1").digest((id + "|" + uuid).getBytes("UTF-8")));
				sessions.put(uuid, answer);
			}
			System.out.println("> live server: login " + id + " -> " + (answer.isEmpty() ? "not logged in" : answer));
			byte[] body = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			System.out.println("> live server: " + e);
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return form;
	}

	private static String hex(byte[] digest) {
		StringBuilder text = new StringBuilder();
		for (byte b : digest)
			text.append(String.format("%02x", b & 0xff));
		return text.toString();
	}
}
