// Starts the stand-in servers of stubs/ on this machine once per JVM (the host names point here through stubs/hosts).
package com.rentevo.stubs;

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
}
