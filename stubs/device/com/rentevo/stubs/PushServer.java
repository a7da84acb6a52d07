// Stand-in for the C2DM registration server (push.gamestudio.example:33444) that ProfileSender "3"/"4" talk to.
package com.rentevo.stubs;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads one packet per connection: signature 0xFF, length short, key byte, command short, version short (all
 * little-endian), then the fields with no separators: 7004 registration (length - 28 bytes of body) or 7010
 * unregistration (length - 24 bytes, then the app version). Answers 7005 with ack 1 when the packet is well formed.
 */
public final class PushServer {

	public static final class Packet {
		public final int command;
		public final byte[] body;

		Packet(int command, byte[] body) {
			this.command = command;
			this.body = body;
		}

		public String text() {
			return new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
		}
	}

	/** every packet read, in order */
	public static final List<Packet> packets = Collections.synchronizedList(new ArrayList<Packet>());
	/** data: when true the server answers ack 0 (registration refused) */
	public static volatile boolean refuse;

	static void start() {
		final ServerSocket server;
		try {
			server = new ServerSocket(33444, 50, InetAddress.getByName("push.gamestudio.example"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Thread thread = new Thread("push-server") {
			@Override
			public void run() {
				while (true) {
					try (Socket socket = server.accept()) {
						serve(socket);
					} catch (Exception e) {
						System.out.println("> push server: " + e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] header = new byte[8];
		in.readFully(header);
		int length = shortAt(header, 1);
		int command = shortAt(header, 4);
		boolean ok = (header[0] & 0xff) == 0xff && shortAt(header, 6) == 8 && (command == 7004 || command == 7010);
		int fixed = length - (command == 7004 ? 28 : 24);
		byte[] body = new byte[Math.max(0, fixed) + (command == 7010 ? 64 : 0)];
		int read = ok && fixed > 0 ? fixed : 0;
		in.readFully(body, 0, read);
		if (command == 7010)
			read += in.read(body, read, Math.min(in.available(), 64));
		body = Arrays.copyOf(body, read);
		packets.add(new Packet(command, body));
		int ack = ok && fixed > 0 && !refuse ? 1 : 0;
		System.out.println("> push server: command " + command + ", " + read + " bytes, ack " + ack);
		OutputStream out = socket.getOutputStream();
		out.write(new byte[] { (byte) 7005, (byte) (7005 >> 8), (byte) ack, 0 });
		out.flush();
	}

	private static int shortAt(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
	}
}
