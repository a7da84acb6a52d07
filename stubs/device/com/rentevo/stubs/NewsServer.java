// Stands in for the news server (news.gamestudio.example): connect.php (update notice, data revision), data.php (banners), banner images and pages.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsServer implements HttpHandler {

	static final String BASE = "http://news.gamestudio.example/";
	/** server data a test may set: the newest version in the store, whether the service is closed, the banner data's
	 * revision and the banners ("address bannerId priority volume [close-pass]") */
	public static volatile String latestVersion = "1.0.0";
	public static volatile boolean closed;
	public static volatile int lastUpdate = 5;
	public static volatile List<String> banners = defaultBanners();

	public static List<String> defaultBanners() {
		return Arrays.asList("1876 101 2 10", "1876 102 1 10", "1876 103 3 10 close-pass", "1874 201 1 5", "1874 202 2 5",
				"1875 301 1 5", "1875 302 2 5", "1875 303 3 5");
	}

	static void start() {
		Servers.http("news.gamestudio.example", "/", new NewsServer());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		String lang = form.containsKey("LANGUAGE") ? form.get("LANGUAGE") : "en_US";
		byte[] body;
		String type = "text/html; charset=utf-8";
		int status = 200;
		try {
			if (path.equals("/connect.php") && form.containsKey("APP_VER")) {
				body = connect(form.get("APP_VER"), lang).toString().getBytes("UTF-8");
			} else if (path.equals("/data.php") && form.containsKey("APP_VER")) {
				body = data(lang).toString().getBytes("UTF-8");
			} else if (path.startsWith("/banner/") && path.endsWith(".png")) {
				body = png(path.substring(8));
				type = "image/png";
			} else if (path.startsWith("/page/") || path.equals("/click.php")) {
				String query = exchange.getRequestURI().getQuery();
				body = ("<html><body><h1>Sperm Wars 2 " + path + "</h1><p>" + query + "</p><a href=\"" + BASE
						+ "click.php?FROM=" + path + "\">more</a> <a href=\"" + BASE + "close-pass.php\">close</a></body></html>")
						.getBytes("UTF-8");
			} else {
				status = 404;
				body = "no".getBytes("UTF-8");
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes("UTF-8");
		}
		System.out.println("> news server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject connect(String appVer, String lang) throws JSONException {
		boolean korean = lang.startsWith("ko");
		String isUpdate = closed ? "1" : older(appVer, latestVersion) ? "2" : "0";
		JSONObject answer = new JSONObject();
		answer.put("IS_UPDATE", isUpdate);
		answer.put("LAST_UPDATE", String.valueOf(lastUpdate));
		answer.put("NAME", closed ? (korean ? "서비스 종료" : "Service closed") : (korean ? "업데이트" : "Update " + latestVersion));
		answer.put("DESCRIPTION", closed ? (korean ? "서비스가 종료되었습니다." : "This game's service has ended.")
				: (korean ? "새 버전 " : "A new version is out: ") + latestVersion);
		answer.put("TARGET_URL", "market://details?id=com.rentevo.spermwars2.global");
		return answer;
	}

	private static JSONObject data(String lang) throws JSONException {
		JSONObject answer = new JSONObject();
		for (String row : banners) {
			String[] fields = row.split(" ");
			boolean flipper = fields[0].equals("1876");
			if (!answer.has(fields[0])) {
				JSONObject address = new JSONObject();
				address.put("AUTO_ROLLING", flipper ? 5 : 0);
				address.put("REDISPLAY_RATE", flipper ? 60 : 0);
				address.put("BANNER_TYPE", flipper ? 2 : 1);
				address.put("LAST_UPDATE", lastUpdate);
				address.put("BANNERS", new JSONArray());
				answer.put(fields[0], address);
			}
			JSONObject banner = new JSONObject();
			banner.put("BANNER_ID", Integer.parseInt(fields[1]));
			banner.put("PUSH_RESPONSE_CD", "P" + fields[1]);
			banner.put("LOG_URL", BASE + (fields.length > 4 ? "close-pass.php" : "click.php"));
			banner.put("URL", BASE + (flipper ? "banner/" + fields[1] + "_" + lang + ".png" : "page/" + fields[1] + "_" + lang + ".html"));
			banner.put("PRIORITY", Integer.parseInt(fields[2]));
			banner.put("DISPLAY_VOLUME", Integer.parseInt(fields[3]));
			answer.getJSONObject(fields[0]).getJSONArray("BANNERS").put(banner);
		}
		return answer;
	}

	/** a 480x60 banner image, its colour from the name */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(480, 60, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(name.hashCode() & 0xffffff);
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 60; y++)
				image.setRGB(x, y, y < 4 ? Color.WHITE.getRGB() : color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static boolean older(String version, String latest) {
		String[] a = version.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return form;
	}
}
