/*
 * Static logging methods whose bodies are empty, so every call produces no output.
 */
package com.tapjoy;

public final class TapjoyLog
{
	private static boolean debugEnabled = false;
	
	public static void logError(String tag, String message)
	{
	}
	
	public static void logInfo(String tag, String message)
	{
	}
}
