// Stands in for the integrity check server (checksrv1.example): the list's modified flag and the signed list of blocked packages.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public final class CheckServer implements HttpHandler {

	static final String DIR = "/v9/10689/check/android/";
	/** server data a test may set: the packages the game must not run beside, and whether the server answers errors */
	public static volatile List<String> blocked = defaultList();
	public static volatile boolean down;

	public static List<String> defaultList() {
		return Arrays.asList("com.cih.gamecih", "cn.mc1.sq", "org.sbtools.gamehack");
	}

	static void start() {
		Servers.http("checksrv1.example", DIR, new CheckServer());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		List<String> items = blocked;
		String list = String.join(";", items);
		String body;
		int status = 200;
		if (down) {
			status = 503;
			body = "down";
		} else if (path.equals(DIR + "aaaIabaaaaLdmodified.xml")) {
			body = md5(list).substring(0, 12) + "\n";
		} else if (path.equals(DIR + "cOa.NcmQNm.8") && query != null && query.contains("gid=")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><list>");
			for (String item : items)
				xml.append("<item>").append(item.replace("&", "&amp;").replace("<", "&lt;")).append("</item>");
			body = xml.append("<jhs>").append(md5(list)).append("</jhs></list>").toString();
		} else {
			status = path.equals(DIR + "cOa.NcmQNm.8") ? 400 : 404;
			body = "no";
		}
		System.out.println("> check server: GET " + exchange.getRequestURI() + " -> " + status);
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** the list's signature: hex MD5 of the ";"-joined items */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
