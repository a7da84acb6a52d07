// Stands in for the expansion content server cdn.gamestudio.example: GET /<file name> answers the file with its length.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileServer implements HttpHandler {

	/** the files on the server, name -> size in bytes (their bytes are made from the name) */
	public static final Map<String, Integer> files = new ConcurrentHashMap<String, Integer>();
	/** while true each answer is held after its first half, as on a slow network */
	public static volatile boolean stalled;

	static {
		files.put(ContentLauncher.FILE, 3 * 1024 * 1024);
	}

	static void start() {
		Servers.http("cdn.gamestudio.example", "/", new FileServer());
	}

	/** the bytes of a file on the server */
	public static byte[] content(String name) {
		byte[] bytes = new byte[files.get(name)];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (name.charAt(i % name.length()) + i / 1024);
		return bytes;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		System.out.println("> cdn: " + exchange.getRequestMethod() + " /" + name);
		if (!"GET".equals(exchange.getRequestMethod()) || !files.containsKey(name)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = content(name);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes, 0, bytes.length / 2);
		out.flush();
		while (stalled) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
		out.close();
	}
}
