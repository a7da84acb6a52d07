// Starts the stand-in servers of stubs/ on this machine once per JVM (the host names point here through stubs/hosts).
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
			serve(HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0), path, handler);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** an HTTPS stand-in on port 443 of the address stubs/hosts gives its host name */
	static void https(String host, String path, HttpHandler handler) {
		try {
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls()));
			serve(server, path, handler);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpServer server, String path, HttpHandler handler) {
		server.createContext(path, handler);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/**
	 * the HTTPS stand-ins' TLS: the certificate keytool makes at build time for their host names (pom.xml), which is
	 * also the run's trust store (-Djavax.net.ssl.trustStore)
	 */
	static SSLContext tls() {
		try {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(factory.getKeyManagers(), null, null);
			return ssl;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
