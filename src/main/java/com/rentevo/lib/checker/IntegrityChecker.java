/*
 * Runs a game's startup checks on a background thread and then shows a localized blocking dialog
 * for whatever problem it found. runChecks first tests SIM state and network type. It then asks a
 * server whether a remote package list changed and, if so, downloads that list and a signature
 * value into the "checkerData" preferences. checkRunningApps reads those preferences back,
 * verifies the signature, and compares the listed package names against running processes and
 * tasks. The single `state` field carries the outcome from doInBackground to onPostExecute, which
 * picks the dialog; `urlIndex` carries the reachable source index from checkXmlModified into the
 * download loop, so that call must come first.
 */
package com.rentevo.lib.checker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.util.ByteEncoder;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.news.NewsDataManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class IntegrityChecker extends AsyncTask<String, Void, String> {
	/**
	 * Each table holds ten localized strings in the same slot order, so one index picks the same
	 * message in any language.
	 */
	private static final String[] messagesKo;
	private static final String[] messagesEn;
	private static final String[] messagesZhTw;
	private static final String[] messagesZhCn;
	private static final String[] messagesJa;
	/**
	 * Needed for preferences, the activity service and dialog construction; every check and every
	 * dialog goes through it.
	 */
	Context context;
	/**
	 * Cleared just before the retry dialog is built; nothing shown here sets it back to true.
	 */
	boolean canContinue;
	/**
	 * Outcome code: 0 no problem found, 1 SIM check failed, 2 no network, 3 block list
	 * unavailable, 4 signature mismatch or a listed package is running.
	 */
	private int state;

	// for Data Integrity
	private String[] blockedPackages;
	/**
	 * Index of the first source that answered in checkXmlModified; the download loop starts from
	 * it instead of from zero.
	 */
	private int urlIndex;

	static {
		messagesKo = new String[] { "Network Not Available",
				"\ub124\ud2b8\uc6cc\ud06c \uc811\uc18d\uc774 \uc6d0\ud65c\ud558\uc9c0 \ubabb\ud558\uc5ec \uc2e4\ud589 \uc815\ubcf4\ub97c \ucc3e\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud558\uc2dc\uace0 \ub2e4\uc2dc \uc2e4\ud589\ud574 \uc8fc\uc138\uc694.",
				"Network Error",
				"\uc2e4\ud589 \uc815\ubcf4\ub97c \ucc3e\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud558\uc2dc\uace0 \ub2e4\uc2dc \uc2e4\ud589\ud574 \uc8fc\uc138\uc694.",
				"\uacbd\uace0 : \ubc95\uc801 \ucc45\uc784 \uc548\ub0b4",
				"\ub370\uc774\ud130\ubcc0\uacbd \ud504\ub85c\uadf8\ub7a8 \uc2e4\ud589\uc740 \ubbfc\ud615\uc0ac\uc0c1 \ucc45\uc784\uc774 \ubd80\uacfc\ub420 \uc218 \uc788\uc73c\ub2c8 \uc0ad\uc81c \ud6c4 \uac8c\uc784\uc744 \uc774\uc6a9\ud558\uc138\uc694.",
				"\uc885\ub8cc", "\uc7ac\uc2dc\ub3c4", "\uc548\ub0b4",
				"\uac8c\uc784\uc815\ubcf4\ub97c \uc815\uc0c1\uc801\uc73c\ub85c \ud638\ucd9c\ud558\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\uc885\ub8cc \ud6c4 \ub2e4\uc2dc \uc2e4\ud589 \ud558\uc138\uc694.\n*\uc815\uc0c1\uc801\uc778 \uac8c\uc784\uc2e4\ud589\uc744 \uc704\ud55c \ud655\uc778\uc0ac\ud56d\n  1.[\ube44\ud589\ubaa8\ub4dc]\uc124\uc815\uc774 \ub418\uc5b4 \uc788\ub294 \uacbd\uc6b0\ub294 \ud574\ub2f9 \ubaa8\ub4dc\ub97c \ud574\uc81c\n  2.[\ud574\uc678\ub85c\ubc0d]\uc0c1\ud0dc\uc5d0\uc11c\ub294 \uac8c\uc784\uc744 \uad6c\ub3d9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n \uc5b4\ud50c \uc7ac\uc2e4\ud589 \ud6c4\uc5d0\ub3c4 \ud604\uc7ac \ud398\uc774\uc9c0\uc758 \uc624\ub958\uac00 \ud574\uacb0\ub418\uc9c0 \uc54a\uc744 \uacbd\uc6b0 Examplesoft \ud648\ud398\uc774\uc9c0 \uace0\uac1d\uc13c\ud130 \ubb38\uc758\ud558\uae30\ub97c \uc774\uc6a9\ud574 \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4." };

		// Slot meanings read from this table: 0 and 1 are the no-network title and text, 2 and 3
		// the network-error title and text, 4 and 5 the warning title and text, 6 the End button,
		// 7 Retry, 8 and 9 the notice title and text.
		messagesEn = new String[] {
				"Network Not Available",
				"Cannot run the program due to bad network connection.\nPlease try again after checking your network settings.",
				"Network Error",
				"Cannot run the program.\nPlease try again after checking your network settings.",
				"Warning: Unlawful activity",
				"Modifying program information will result in legal prosecution. Please delete the program and try again.",
				"End",
				"Retry",
				"Notice",
				"Game did not load properly.\nPlease terminate the application and load again.\n*Please check the following:\n  1. Turned OFF [Airplane Mode]\n  2. The game will not load in [Roaming] status.\n Please contact Examplesoft customer contact center if none of the above resolves the problem." };

		messagesJa = new String[] {
				"\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u304c\u4f7f\u7528\u3067\u304d\u307e\u305b\u3093\u3002",
				"\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u72b6\u6cc1\u304c\u3088\u304f\u306a\u3044\u305f\u3081\u5b9f\u884c\u60c5\u5831\u3092\u691c\u7d22\u51fa\u6765\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3092\u78ba\u8a8d\u3057\u3066\u304b\u3089\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
				"\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u30a8\u30e9\u30fc",
				"\u5b9f\u884c\u60c5\u5831\u3092\u691c\u7d22\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3092\u78ba\u8a8d\u3057\u3066\u304b\u3089\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
				"\u6ce8\u610f",
				"\u30c7\u30fc\u30bf\u53ca\u3073\u30d7\u30ed\u30b0\u30e9\u30e0\u306e\u6539\u7ac4\u306f\u51e6\u7f70\u306e\u5bfe\u8c61\u306b\u306a\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\u524a\u9664\u5f8c\u30b2\u30fc\u30e0\u3092\u3054\u5229\u7528\u304f\u3060\u3055\u3044\u3002",
				"\u7d42\u4e86",
				"\u30ea\u30c8\u30e9\u30a4",
				"\u30a8\u30e9\u30fc",
				"\u30b2\u30fc\u30e0\u60c5\u5831\u304c\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u7d42\u4e86\u5f8c\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n*\u78ba\u8a8d\u4e8b\u9805\n1.USIM\u30ab\u30fc\u30c9\u304c\u6b63\u5e38\u306b\u633f\u5165\u3055\u308c\u3066\u3044\u308b\u304b\n2.[\u6a5f\u5185\u30e2\u30fc\u30c9]\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u306a\u3044\u304b\n3.[\u6d77\u5916\u30ed\u30fc\u30df\u30f3\u30b0]\u5229\u7528\u72b6\u614b\u3067\u306f\u306a\u3044\u304b\n\u30a2\u30d7\u30ea\u518d\u5b9f\u884c\u5f8c\u3082\u89e3\u6c7a\u3055\u308c\u306a\u3044\u5834\u5408\u3001Examplesoft\u306e\u30e6\u30fc\u30b6\u30fc\u554f\u3044\u5408\u308f\u305b\u3092\u3054\u5229\u7528\u304f\u3060\u3055\u3044\u3002" };

		messagesZhCn = new String[] {
				"\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc",
				"\u7f51\u7edc\u4e0d\u7a33\u5b9a\u627e\u4e0d\u5230\u5b9e\u884c\u4fe1\u606f\u3002\n\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u72b6\u6001\u540e\u518d\u8bd5\u4e00\u4e0b\u3002",
				"\u7f51\u7edc\u9519\u8bef",
				"\u627e\u4e0d\u5230\u5b9e\u884c\u4fe1\u606f\u3002\n\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u72b6\u6001\u540e\u518d\u8bd5\u4e00\u4e0b\u3002",
				"\u8b66\u544a\uff1a\u6cd5\u5f8b\u8d23\u4efb",
				"\u8fd0\u884c\u4fee\u6539\u7a0b\u5e8f\u5c06\u6536\u5230\u6cd5\u5f8b\u8d77\u8bc9\u3002\u8bf7\u5220\u9664\u6076\u610f\u7a0b\u5e8f\u540e\u518d\u8fd0\u884c\u6e38\u620f\u3002",
				"\u7ed3\u675f",
				"\u91cd\u8bd5",
				"\u901a\u77e5",
				"\u6e38\u620f\u672a\u52a0\u8f7d\u6210\u529f\u3002\n\u8bf7\u7ed3\u675f\u5e94\u7528\u7a0b\u5e8f\u91cd\u65b0\u52a0\u8f7d\u3002 \n*\u8bf7\u68c0\u67e5\u4e00\u4e0b\u5185\u5bb9\n 1. \u662f\u5426\u6b63\u786e\u63d2\u5165USIM\u5361\n 2. \u5173\u95ed\u98de\u884c\u6a21\u5f0f\n 3. \u672c\u6e38\u620f\u65e0\u6cd5\u5728\u6f2b\u6e38\u72b6\u6001\u4e0b\u4f7f\u7528\n\u5982\u679c\u68c0\u67e5\u4e4b\u540e\u8fd8\u662f\u65e0\u6cd5\u89e3\u51b3\u95ee\u9898\uff0c\u8bf7\u8054\u7cfbExamplesoft\u5ba2\u670d\u4e2d\u5fc3\u3002" };

		messagesZhTw = new String[] {
				"\u7121\u6cd5\u9023\u63a5\u7db2\u7d61",
				"\u7db2\u7d61\u4e0d\u7a69\u5b9a\u627e\u4e0d\u5230\u5be6\u884c\u4fe1\u606f\u3002\n\u8acb\u78ba\u8a8d\u7db2\u7d61\u9023\u63a5\u72c0\u614b\u5f8c\u518d\u8a66\u4e00\u4e0b\u3002",
				"\u7db2\u7d61\u932f\u8aa4",
				"\u627e\u4e0d\u5230\u5be6\u884c\u4fe1\u606f\u3002\n\u8acb\u78ba\u8a8d\u7db2\u7d61\u9023\u63a5\u72c0\u614b\u5f8c\u518d\u8a66\u4e00\u4e0b\u3002",
				"\u8b66\u544a\uff1a\u6cd5\u5f8b\u8cac\u4efb",
				"\u904b\u884c\u4fee\u6539\u7a0b\u5e8f\u5c07\u6536\u5230\u6cd5\u5f8b\u8d77\u8a34\u3002\u8acb\u522a\u9664\u60e1\u610f\u7a0b\u5e8f\u5f8c\u518d\u904b\u884c\u904a\u6232\u3002",
				"\u7d50\u675f",
				"\u91cd\u8a66",
				"\u901a\u77e5",
				"\u904a\u6232\u672a\u52a0\u8f09\u6210\u529f\u3002\n\u8acb\u7d50\u675f\u61c9\u7528\u7a0b\u5e8f\u91cd\u65b0\u52a0\u8f09\u3002\n*\u8acb\u6aa2\u67e5\u4e00\u4e0b\u5167\u5bb9\n 1. \u662f\u5426\u6b63\u78ba\u63d2\u5165USIM\u5361\n 2. \u95dc\u9589\u98db\u884c\u6a21\u5f0f\n 3. \u672c\u904a\u6232\u7121\u6cd5\u5728\u6f2b\u904a\u72c0\u614b\u4e0b\u4f7f\u7528\n \u5982\u679c\u6aa2\u67e5\u4e4b\u5f8c\u9084\u662f\u7121\u6cd5\u89e3\u6c7a\u554f\u984c\uff0c\u8acb\u806f\u7cfbExamplesoft\u5ba2\u670d\u4e2d\u5fc3\u3002" };
	}

	/**
	 * Leaves context null, and runChecks, checkRunningApps and onPostExecute all use context.
	 */
	public IntegrityChecker() {
	}

	/**
	 * Starting both state and urlIndex at zero means a run that finds nothing shows no dialog and
	 * probes sources from the first one.
	 */
	public IntegrityChecker(Context context) {
		this.context = context;
		state = 0;
		urlIndex = 0;
	}

	/**
	 * Matches the locale name against Locale constants' toString form, such as "ko_KR" for KOREA;
	 * any other locale falls back to English. The index must be 0 to 9, or the array access
	 * throws.
	 */
	private static String getMessage(byte index) {
		if (DebugLog.getLocaleName().equals(Locale.KOREA.toString())) {
			return messagesKo[index];
		} else if (DebugLog.getLocaleName().equals(Locale.JAPAN.toString())) {
			return messagesJa[index];
		} else if (DebugLog.getLocaleName().equals(Locale.PRC.toString())) {
			return messagesZhCn[index];
		} else if (DebugLog.getLocaleName().equals(Locale.TAIWAN.toString())) {
			return messagesZhTw[index];
		} else {
			return messagesEn[index];
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure wins: a SIM failure sets 1 and a
	 * network failure sets 2, and either one skips the later steps. Otherwise the list may be
	 * refreshed, then the running-app scan sets 3 or 4, or leaves 0. The returned string is
	 * constant, so callers must read `state` rather than the result.
	 */
	private String runChecks(String... params) {

		// The SIM test runs only when GameSettings enables it, and it fails only on a serial of
		// exactly "0". A negative network type counts as no connection.
		if (GameSettings.isSimCheckEnabled()
				&& DebugLog.getSimSerialNumber(context).equals("0")) {
			// NOT OPERATING
			state = 1;
		} else if (DebugLog.getNetworkType(context) < 0) {
			// CANNOT CONNECT TO NETWORK
			state = 2;
		} else {

			// Data Integrity Check
			if (!params[0].equals("jellybeen")) {
				// Downloads only when the server's change marker differs from the stored one;
				// otherwise the previously stored list is reused by checkRunningApps.
				if (checkXmlModified()) {
					StringBuffer packageList = new StringBuffer();

					int itemIdx = 0;
					// These flags remember which start tag came last, so the following TEXT event
					// is credited to an item or to the jhs value.
					boolean keyCheck = false;
					boolean jhsCheck = false;
					String jhsValue = "0";
					C2dmSettings.getInstance();
					Editor editor = C2dmSettings.getEditor(context,"checkerData");
					// Tries sources from urlIndex up to 4, stopping at the first one whose XML
					// gave at least two items.
					for (int fileIdx = urlIndex; fileIdx < 5; fileIdx++) {
						HttpURLConnection connection = openConnectionWithParams(HostResolver
								.resolve(NewsDataManager.encodedTableB[fileIdx]));
						if (connection != null) {

							InputStream stream = null;

							try {
								// Each attempt starts with an empty list, so items from a failed
								// or short source are not merged with the next.
								packageList.delete(0, packageList.length());
								XmlPullParserFactory factory = XmlPullParserFactory
										.newInstance();
								factory.setNamespaceAware(true);
								XmlPullParser xpp = factory.newPullParser();
								stream = connection.getInputStream();
								xpp.setInput(stream, "utf-8");
								itemIdx = 0;

								// Data Integrity Check
								int eventType = xpp.getEventType();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.END_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
										xpp.getAttributeCount();

										if (xpp.getName().equals("item")) {
											keyCheck = true;
											break;
										} else if (xpp.getName().equals("jhs")) {
											jhsCheck = true;
											break;
										} else {
											break;
										}
									case XmlPullParser.END_TAG:
										break;
									case XmlPullParser.TEXT:
										// Items are joined with semicolons in document order. For
										// example, three item texts "a", "b" and "c" become
										// "a;b;c", and itemIdx ends at 3.
										if (keyCheck) {
											keyCheck = false;
											if (itemIdx == 0) {
												packageList.append(xpp.getText());
											} else {
												packageList.append(";");
												packageList.append(xpp.getText());
											}

											itemIdx++;
										} else if (jhsCheck) {
											jhsCheck = false;
											jhsValue = xpp.getText();
										}
										break;
									default:
										break;
									}
									eventType = xpp.next();
								}

								// fewer than two entries: try the next source
								if (itemIdx < 2) {
									// The continue runs the finally block first, so the stream and
									// connection are closed before the next source is tried.
									continue;
								}

								// Two or more items count as success, so no further sources are
								// fetched.
								break;
							} catch (XmlPullParserException e1) {
								e1.printStackTrace();

							} catch (Exception e1) {
								// Parse and I/O errors are only logged; the loop moves on to the
								// next source.
								e1.printStackTrace();
							} finally {
								if (stream != null) {
									try {
										stream.close();
										stream = null;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (connection != null) {
									connection.disconnect();
								}
							}
						}
					}

					// Both values are written even if every source failed: the list holds whatever
					// the last attempt left, and jhsValue keeps "0" unless a jhs text was read.
					editor.putString("taskData",
							ByteEncoder.encode(packageList.toString().getBytes()));
					editor.putString("task",
							ByteEncoder.encode(jhsValue.getBytes()));
					editor.commit();
				}
			}

			// Running Task Check
			checkRunningApps();
		}
		return "Data";
	}

	/**
	 * Builds the URL from GameSettings, allowing 10 s to connect and 20 s to read. Only 200, 202
	 * and 206 are accepted; any other code, a bad URL or an I/O error disconnects and returns
	 * null, so callers test only for null.
	 */
	private static HttpURLConnection openUrl(String path) {
		HttpURLConnection urlCon = null;
		URL url = null;

		try {
			url = new URL(GameSettings.getServerUrl(path));
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setConnectTimeout(10000);
			urlCon.setReadTimeout(20000);

			// Calling getResponseCode sends the request, so connection failures surface here as
			// IOException.
			int responseCode = urlCon.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_ACCEPTED
					|| responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
			} else {
				if (urlCon != null) {
					urlCon.disconnect();
				}
				urlCon = null;
			}
		} catch (MalformedURLException e) {
			if (urlCon != null) {
				urlCon.disconnect();
				urlCon = null;
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (urlCon != null) {
				urlCon.disconnect();
			}
			e.printStackTrace();
			urlCon = null;
		}
		return urlCon;
	}

	/**
	 * Nulls each slot and then drops the array, so a null field afterwards means no usable list.
	 */
	private void clearBlockedPackages() {
		if (blockedPackages != null) {
			int count = blockedPackages.length;
			for (int i = 0; i < count; ++i) {
				blockedPackages[i] = null;
			}
		}
		blockedPackages = null;
	}

	/**
	 * Same request, timeouts and acceptance rules as openUrl, but the GameSettings query string is
	 * appended to the server URL.
	 */
	private static HttpURLConnection openConnectionWithParams(String path) {
		HttpURLConnection urlCon = null;
		URL url = null;

		try {
			url = new URL(GameSettings.getServerUrl(path)
					+ GameSettings.getQueryString());
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setConnectTimeout(10000);
			urlCon.setReadTimeout(20000);

			int responseCode = urlCon.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_ACCEPTED
					|| responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
			} else {
				if (urlCon != null) {
					urlCon.disconnect();
				}
				urlCon = null;
			}
		} catch (MalformedURLException e) {
			if (urlCon != null) {
				urlCon.disconnect();
				urlCon = null;

			}
			e.printStackTrace();
		} catch (IOException e) {
			if (urlCon != null) {
				urlCon.disconnect();
			}
			e.printStackTrace();
			urlCon = null;
		}
		return urlCon;
	}

	/**
	 * Reads the stored list and signature and verifies them with ByteEncoder.sign. If they pass,
	 * any running process package or top-activity package that equals a listed name sets state 4.
	 * Each failure path also clears the stored change marker, so the next run downloads again.
	 */
	private void checkRunningApps() {
		C2dmSettings.getInstance();
		SharedPreferences pref = C2dmSettings.getPreferences(context,"checkerData");
		String taskData = pref.getString("taskData", null);
		String taskValue = pref.getString("task", null);

		// If either key is missing, no list was ever stored, so this reports the retry case
		// instead of blocking.
		if (taskData == null || taskValue == null) {
			resetXmlFlag();
			state = 3;
		} else {
			String encodedData = null;
			try {
				String blocks = new String(ByteEncoder.decode(taskData));
				String value = new String(ByteEncoder.decode(taskValue));
				// The decoded jhs value must equal the signature computed over the decoded list.
				// Any decode or signing exception is handled the same as a mismatch.
				encodedData = ByteEncoder.sign(blocks);

				if (!value.equals(encodedData)) {
					resetXmlFlag();
					state = 4;
				} else {
					clearBlockedPackages();
					// For example, "a;b;c" becomes three names. An empty stored list yields one
					// empty-string entry.
					blockedPackages = blocks.split(";");
				}
			} catch (Exception e) {
				resetXmlFlag();
				state = 4;
			}
		}

		// On a fresh instance this field is still null after a mismatch, so that path reaches the
		// else branch and ends with state 3.
		if (blockedPackages != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<RunningAppProcessInfo> runningApps = am
					.getRunningAppProcesses();
			// Each process can carry several packages in pkgList; null entries are skipped. The
			// first match returns at once with state 4.
			for (RunningAppProcessInfo info : runningApps) {
				int count = info.pkgList.length;

				for (int j = 0; j < count; ++j) {
					if (info.pkgList[j] != null) {
						int blockedCount = blockedPackages.length;
						for (int i = 0; i < blockedCount; ++i) {
							if (info.pkgList[j].equals(blockedPackages[i])) {
								state = 4;
								return;
							}
						}
					}

				}
			}

			// Also checks the top activity of up to 20 running tasks, because they can name
			// packages not matched above.
			List<RunningTaskInfo> runningTasks = am.getRunningTasks(20);
			for (RunningTaskInfo taskInfo : runningTasks) {
				String appString = taskInfo.topActivity.getPackageName();

				if (blockedPackages != null) {
					int count = blockedPackages.length;
					for (int i = 0; i < count; ++i) {

						if (appString.equals(blockedPackages[i])) {
							state = 4;
							return;
						}
					}
				}
			}

		} else {
			state = 3;
		}
	}

	/**
	 * Returns false only when a reachable source returns the same trimmed marker that is already
	 * stored. A new or differing marker is saved and returns true, and so does an I/O failure or
	 * having no reachable source, which forces a download attempt.
	 */
	private boolean checkXmlModified() {
		InputStream stream = null;
		C2dmSettings.getInstance();
		SharedPreferences pref = C2dmSettings.getPreferences(context,"checkerData");
		for (int fileIdx = 0; fileIdx < 5; fileIdx++) {
			HttpURLConnection connection = openUrl(HostResolver
					.resolve(NewsDataManager.encodedTableA[fileIdx]));

			if (connection != null) {
				try {
					stream = connection.getInputStream();
					byte[] buffer = new byte[64];
					// A single read of at most 64 bytes, so the marker must fit within that.
					// Trailing zero bytes from the unfilled buffer are removed by trim.
					stream.read(buffer);
					String modifiedFlag = new String(buffer);
					modifiedFlag = modifiedFlag.trim();
					String flag = pref.getString("xmlDataModifed", null);
					if (flag != null) {
						// With no stored flag, such as after resetXmlFlag, this comparison is
						// skipped and the method reports a change.
						if (modifiedFlag.equals(flag)) {
							return false;
						}
					}
					Editor editor = pref.edit();
					editor.putString("xmlDataModifed", modifiedFlag);
					editor.commit();
					return true;
				} catch (MalformedURLException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} finally {
					// This runs before either return takes effect, so urlIndex always names the
					// source that answered. When no source connects, it keeps its previous value.
					urlIndex = fileIdx;
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}

		// Reached when no source connected; returning true lets the download loop try its own
		// sources.
		return true;
	}

	/**
	 * Writing a null string removes the key from SharedPreferences, so the next checkXmlModified
	 * treats the list as changed and downloads it again.
	 */
	private void resetXmlFlag() {
		C2dmSettings.getInstance();
		Editor editor = C2dmSettings.getEditor(context,"checkerData");
		editor.putString("xmlDataModifed", null);
		editor.commit();
	}

	/**
	 * AsyncTask runs this on a worker thread. Network access and the process scan happen here,
	 * away from the UI thread.
	 */
	@Override
	protected final String doInBackground(String... params) {
		return runChecks(params);
	}

	/**
	 * Runs on the UI thread after doInBackground, so `state` set there is visible here. Each
	 * non-zero state gets a non-cancelable dialog whose button and dismiss listeners receive this
	 * task; state 0 shows nothing.
	 */
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// Cleared regardless of outcome, before any dialog is shown.
		GvActivity.pend = false;
		 // No network: a single End button, with title and text from slots 0 and 1.
		 if (state == 2) {
			 Dialog alert = new AlertDialog.Builder(context)
			 .setTitle(getMessage((byte) 0))
			 .setMessage(getMessage((byte) 1))
			 .setPositiveButton(getMessage((byte) 6),
			 new ExitClickListener(this)).create();
			
			 alert.setCancelable(false);
			 alert.setOnDismissListener(new ExitDismissListener(this));
			 alert.show();
		 } else if (state == 3) {
			 // RETRY
			 canContinue = false;
			 // The retry case is the only dialog with two buttons: Retry from slot 7 and End from
			 // slot 6.
			 Dialog alert = new AlertDialog.Builder(context)
			 .setTitle(getMessage((byte) 2))
			 .setMessage(getMessage((byte) 3))
			 .setPositiveButton(getMessage((byte) 7),
			 new RetryClickListener(this))
			 .setNegativeButton(getMessage((byte) 6),
			 new CancelClickListener(this)).create();
			
			 alert.setCancelable(false);
			 alert.setOnDismissListener(new RetryDismissListener(this));
			 alert.show();
		 } else if (state == 1) {
			 // SIM failure: the notice in slots 8 and 9 with an End button.
			 Dialog alert = new AlertDialog.Builder(context)
			 .setTitle(getMessage((byte) 8))
			 .setMessage(getMessage((byte) 9))
			 .setPositiveButton(getMessage((byte) 6),
			 new NoticeClickListener(this)).create();
			
			 alert.setCancelable(false);
			 alert.setOnDismissListener(new NoticeDismissListener(this));
			 alert.show();
		 } else if (state == 4) {
			 // Signature mismatch or a listed package running: the warning in slots 4 and 5 with
			 // only an End button.
			 Dialog alert = new AlertDialog.Builder(context)
			 .setTitle(getMessage((byte) 4))
			 .setMessage(getMessage((byte) 5))
			 .setPositiveButton(getMessage((byte) 6),
			 new BlockedClickListener(this)).create();
			
			 alert.setCancelable(false);
			 alert.setOnDismissListener(new BlockedDismissListener(this));
			 alert.show();
		 }
	}
}
