// Stands in for the profile (authentication) server: ProfileSender's TCP packets on port 26381 (company 0, AWS).
package com.rentevo.stubs;

import com.rentevo.lib.util.ByteEncoder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProfileServer {

	/** phone numbers that agreed to SMS (AU_CS_SMS_AGREE_V3); others are asked (isSms 0) */
	public static final Set<String> smsAgreed = Collections.synchronizedSet(new HashSet<String>());
	/** game id -> notice shown before the game goes on (ack -50) */
	public static final Map<Integer, String> notices = new ConcurrentHashMap<Integer, String>();
	/** game id -> message of a closed game: the app must exit (ack -51) */
	public static final Map<Integer, String> closedGames = new ConcurrentHashMap<Integer, String>();
	/** whether to refuse every profile with a plain error (ack -1) */
	public static volatile boolean refuse;
	/** what was read from each request, one line each */
	public static final List<String> heard = new CopyOnWriteArrayList<String>();

	static void start() {
		final ServerSocket server;
		try {
			server = new ServerSocket(26381, 50, InetAddress.getByName("profile.gamestudio.example"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						Thread session = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}, "profile-session");
						session.setDaemon(true);
						session.start();
					} catch (Exception e) {
						return;
					}
				}
			}
		}, "profile-server");
		accept.setDaemon(true);
		accept.start();
	}

	private static void serve(Socket socket) {
		int gid = 0;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				ByteBuffer packet = read(in);
				short command = packet.getShort();
				if (command == 276) {
					gid = packet.getInt();
					String phone = text(packet, 64), uuid = text(packet, 64), deviceId = text(packet, 64);
					byte company = packet.get(), sale = packet.get();
					String version = text(packet, 10), model = text(packet, 30), os = text(packet, 10);
					byte rooting = packet.get();
					String language = text(packet, 10);
					byte terms = packet.get();
					String locale = text(packet, 10), carrier = text(packet, 20), gmt = text(packet, 20), reserved = text(packet, 20);
					heard.add("276 gid=" + gid + " phone=" + phone + " uuid=" + uuid + " device=" + deviceId + " company=" + company
							+ " sale=" + sale + " version=" + version + " model=" + model + " os=" + os + " rooting=" + rooting
							+ " language=" + language + " terms=" + terms + " locale=" + locale + " carrier=" + carrier
							+ " gmt=" + gmt + " reserved=" + reserved);
					int ack = refuse ? -1 : closedGames.containsKey(gid) ? -51 : notices.containsKey(gid) ? -50 : 1;
					reply(out, 277, ack, smsAgreed.contains(phone) ? 1 : 0, null);
				} else if (command == 514) {
					String phone = text(packet, 12);
					int game = packet.getInt();
					byte sale = packet.get(), company = packet.get();
					String uuid = text(packet, 64);
					heard.add("514 phone=" + phone + " gid=" + game + " sale=" + sale + " company=" + company + " uuid=" + uuid);
					smsAgreed.add(phone);
					reply(out, 515, 1, 0, null);
				} else if (command == 1280) {
					byte ack = packet.get();
					heard.add("1280 ack=" + ack);
					String message = ack == -51 ? closedGames.get(gid) : ack == -50 ? notices.get(gid) : null;
					reply(out, 1281, message == null ? 0 : 1, ack == -51 ? 1 : 0, message);
				} else {
					heard.add("unknown " + command);
					return;
				}
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** one request after its length: plain (length LE, command, fields) or the STX frame (STX, length, command, Base64 of the fields, ETX ETX EOT) */
	private static ByteBuffer read(DataInputStream in) throws Exception {
		int first = in.readUnsignedByte();
		byte[] body;
		if (first == 0x02) {
			int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
			byte[] command = new byte[2];
			in.readFully(command);
			byte[] encoded = new byte[length];
			in.readFully(encoded);
			byte[] trailer = new byte[3];
			in.readFully(trailer);
			if (trailer[0] != 0x03 || trailer[1] != 0x03 || trailer[2] != 0x04)
				throw new IllegalStateException("bad frame end");
			byte[] fields = ByteEncoder.decode(new String(encoded, StandardCharsets.US_ASCII));
			body = new byte[2 + fields.length];
			System.arraycopy(command, 0, body, 0, 2);
			System.arraycopy(fields, 0, body, 2, fields.length);
		} else {
			int length = first | in.readUnsignedByte() << 8;
			body = new byte[length - 2];
			in.readFully(body);
		}
		return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String text(ByteBuffer packet, int size) {
		byte[] bytes = new byte[size];
		packet.get(bytes);
		int end = 0;
		while (end < size && bytes[end] != 0)
			end++;
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}

	/** length LE (counting itself), command LE, ack, flag, then the message (504 bytes, zero padded) when there is one */
	private static void reply(OutputStream out, int command, int ack, int flag, String message) throws Exception {
		byte[] text = message == null ? new byte[0] : new byte[504];
		if (message != null) {
			byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(bytes, 0, text, 0, Math.min(bytes.length, 504));
		}
		ByteBuffer packet = ByteBuffer.allocate(6 + text.length).order(ByteOrder.LITTLE_ENDIAN);
		packet.putShort((short) packet.capacity()).putShort((short) command).put((byte) ack).put((byte) flag).put(text);
		out.write(packet.array());
		out.flush();
	}
}
