/*
 * Holds a character-to-value lookup table for base64 text, built as a local inside the static
 * initializer once when the class loads, and a constructor that reads AdSizeConfig.adSize and
 * creates an HttpClient, keeping neither.
 */
package com.tapjoy;

import android.content.Context;

/**
 * Final, and without fields, so an instance carries no state of its own.
 */
public final class Base64DecodeTable
{
	static {
		// char -> 0..63 for base64 letters and + - / _, -1 to denote invalid char
		byte[] table = new byte[] {
			(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x00
			(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x08
			(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x10
			(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x18
			(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x20
			(byte) -1, (byte) -1, (byte) -1, (byte) 62, (byte) -1, (byte) 62, (byte) -1, (byte) 63, // 0x28    + - /
			(byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 58, (byte) 59, // 0x30 01234567
			(byte) 60, (byte) 61, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, // 0x38 89
			(byte) -1, (byte)  0, (byte)  1, (byte)  2, (byte)  3, (byte)  4, (byte)  5, (byte)  6, // 0x40 @ABCDEFG
			(byte)  7, (byte)  8, (byte)  9, (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, // 0x48 HIJKLMNO
			(byte) 15, (byte) 16, (byte) 17, (byte) 18, (byte) 19, (byte) 20, (byte) 21, (byte) 22, // 0x50 PQRSTUVW
			(byte) 23, (byte) 24, (byte) 25, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) 63, // 0x58 XYZ    _
			(byte) -1, (byte) 26, (byte) 27, (byte) 28, (byte) 29, (byte) 30, (byte) 31, (byte) 32, // 0x60  abcdefg
			(byte) 33, (byte) 34, (byte) 35, (byte) 36, (byte) 37, (byte) 38, (byte) 39, (byte) 40, // 0x68 hijklmno
			(byte) 41, (byte) 42, (byte) 43, (byte) 44, (byte) 45, (byte) 46, (byte) 47, (byte) 48, // 0x70 pqrstuvw
			(byte) 49, (byte) 50, (byte) 51                                                          // 0x78 xyz
		};
	}
	
	/**
	 * The context argument is not read; creating an instance only runs the static field read and
	 * the HttpClient constructor, and the service setup discards the instance right away.
	 */
	public Base64DecodeTable(Context context)
	{
		String s = AdSizeConfig.adSize;
		new HttpClient();
	}
	
}
