package com.tapjoy;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Hex encoding of a digest and parsing of an XML answer into a DOM document, for the connect call. */
public final class TapjoyUtil {

	public static String encode(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Two lowercase digits per byte: {0x0a, 0xff} gives "0aff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static Document parseDocument(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any parse or encoding failure yields null, so callers must check.
			return null;
		}
	}
}
