/*
 * Holds one public, mutable static ad size string, defaulting to "320x50", shared across the
 * process.
 */
package com.tapjoy;

public final class AdSizeConfig
{
	public static String adSize = "320x50";
}
