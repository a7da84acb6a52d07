// Stands in for the CPI gift service gift-service.example (HTTPS, port 443): gv_connect, gv_request_gift, gv_confirm.
package com.rentevo.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request is GET /gv_xxx?put=HEX&k=KEY|IV: HEX is AES/CBC/PKCS5 of the URL-encoded request JSON under the hex
 * KEY and IV. Its own TLS sockets, as com.sun.net.httpserver refuses the raw '|' the app sends.
 * gv_connect answers "offerwall|status"; gv_request_gift answers "HEX|KEY|IV", the game's pending gifts
 * {"gift":[{"name","value"}],"gid"} encrypted with keys made here; gv_confirm drops the confirmed gifts.
 */
public final class GiftServer implements Runnable {

	/** server data: games with the offerwall on, the status given at connect, pending gifts (name, count) per game id, answer errors */
	public static final Set<Integer> offerwallGames = new HashSet<Integer>(List.of(10689));
	public static volatile int status;
	public static final Map<Integer, List<String[]>> pending = new ConcurrentHashMap<Integer, List<String[]>>();
	public static volatile boolean failing;

	static {
		// the app's gift names are empty literals, so the gifts are named so too
		pending.put(10689, new ArrayList<String[]>(List.of(new String[] { "", "3" }, new String[] { "", "2" })));
	}

	private final ServerSocket socket;

	private GiftServer() throws Exception {
		socket = Servers.tls().getServerSocketFactory().createServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("gift-service.example"), 443));
	}

	static void start() {
		try {
			Thread thread = new Thread(new GiftServer(), "gift-server");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void run() {
		while (true) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
				String target = in.readLine().split(" ")[1];
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
					;
				String code = "200 OK";
				String body;
				try {
					body = failing ? null : answer(target);
				} catch (Exception e) {
					body = null;
				}
				if (body == null) {
					code = "500 Internal Server Error";
					body = "";
				}
				System.out.println("> gift server: " + target.substring(0, target.indexOf('?') + 1) + "... -> " + code + " " + body);
				byte[] bytes = body.getBytes("UTF-8");
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.1 " + code + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
				out.flush();
			} catch (Exception e) {
				if (socket.isClosed())
					return;
			}
		}
	}

	private static String answer(String target) throws Exception {
		String path = target.substring(0, target.indexOf('?'));
		String put = null, keys = null;
		for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
			String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
			if (pair.startsWith("put="))
				put = value;
			else if (pair.startsWith("k="))
				keys = value;
		}
		String[] key = keys.split("\\|");
		byte[] plain = crypt(Cipher.DECRYPT_MODE, key[0], key[1], HexFormat.of().parseHex(put));
		JSONObject request = new JSONObject(URLDecoder.decode(new String(plain, "UTF-8"), "UTF-8"));
		int gid = request.getInt("gid");
		if (path.equals("/gv_connect"))
			return (offerwallGames.contains(gid) ? "1" : "0") + "|" + status;
		List<String[]> gifts = pending.computeIfAbsent(gid, g -> new ArrayList<String[]>());
		if (path.equals("/gv_request_gift")) {
			JSONArray list = new JSONArray();
			synchronized (gifts) {
				for (String[] gift : gifts)
					list.put(new JSONObject().put("name", gift[0]).put("value", gift[1]));
			}
			String text = new JSONObject().put("gift", list).put("gid", gid).toString();
			String answerKey = newKey(), answerIv = newKey();
			return HexFormat.of().formatHex(crypt(Cipher.ENCRYPT_MODE, answerKey, answerIv, text.getBytes("UTF-8"))) + "|" + answerKey + "|" + answerIv;
		}
		if (path.equals("/gv_confirm")) {
			JSONArray confirmed = request.getJSONArray("gift");
			synchronized (gifts) {
				for (int i = 0; i < confirmed.length(); i++)
					for (String[] gift : gifts)
						if (gift[0].equals(confirmed.getJSONObject(i).getString("name"))
								&& gift[1].equals(confirmed.getJSONObject(i).getString("value"))) {
							gifts.remove(gift);
							break;
						}
			}
			return "1";
		}
		return null;
	}

	private static byte[] crypt(int mode, String key, String iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"), new IvParameterSpec(HexFormat.of().parseHex(iv)));
		return cipher.doFinal(data);
	}

	private static String newKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return HexFormat.of().formatHex(key);
	}
}
