// Starts the stand-in servers of stubs/ on this machine once per JVM (the host names point here through stubs/hosts).
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Servers {

	private static boolean started;

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		ProfileServer.start();
		PushServer.start();
		NewsServer.start();
		TapjoyServer.start();
		FileServer.start();
		CheckServer.start();
		LiveServer.start();
		GiftServer.start();
	}

	/** an HTTP stand-in on port 80 of the address stubs/hosts gives its host name */
	static void http(String host, String path, HttpHandler handler) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0);
			server.createContext(path, handler);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
