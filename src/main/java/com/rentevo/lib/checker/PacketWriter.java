package com.rentevo.lib.checker;

import java.io.ByteArrayOutputStream;

// Little-endian packet builder of ProfileSender.
final class PacketWriter {
	final ByteArrayOutputStream stream = new ByteArrayOutputStream();

	PacketWriter(ProfileSender sender) {
	}

	final void writeProtocol(int command) {
		writeShort((short) command);
	}

	final void writeByte(byte value) {
		stream.write(value);
	}

	final void writeShort(short value) {
		stream.write(value);
		stream.write(value >> 8);
	}

	final void writeInt(int value) {
		writeShort((short) value);
		writeShort((short) (value >> 16));
	}

	final void writeFixedString(String s, int n) {
		byte[] bytes = s.getBytes();
		int count = Math.min(bytes.length, n);
		stream.write(bytes, 0, count);
		for (int i = count; i < n; i++) {
			stream.write(0);
		}
	}

	final void writeString(String s, int n) {
		stream.write(s.getBytes(), 0, n);
	}
}
