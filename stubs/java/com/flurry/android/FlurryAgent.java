// Stand-in for Flurry's analytics agent: it records and prints each event instead of sending it to Flurry's servers.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** Every event logged so far, as "name" or "name {params}". */
	public static final List<String> events = new ArrayList<String>();

	public static void logEvent(String event) {
		record(event);
	}

	public static void logEvent(String event, Map params) {
		record(event + " " + params);
	}

	private static void record(String line) {
		events.add(line);
		System.out.println("| Flurry event: " + line);
	}
}
