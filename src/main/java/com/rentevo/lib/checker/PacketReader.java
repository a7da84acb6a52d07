package com.rentevo.lib.checker;

import java.nio.charset.Charset;

// Reply packet of ProfileSender: command short, ack byte, flag byte, then the body.
final class PacketReader {
	public final byte[] data;

	PacketReader(ProfileSender sender, byte[] data) {
		this.data = data;
	}

	final short readShort(int offset) {
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
	}

	final String readString(int offset, int length) {
		int start = 4 + offset;
		int end = start;
		while (end < data.length && end - start < length && data[end] != 0) {
			end++;
		}
		return new String(data, start, end - start, Charset.forName("UTF-8"));
	}
}
