package com.rentevo.lib.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.device.DebugLog;

/**
 * The app's static profile, set by the launcher (DRMLicensing) before super.onCreate
 * and handed on to the game activity as a Bundle.
 */
public final class GameSettings {

	public static final int FLAG_KILL_ON_DESTROY = 0x01;
	public static final int FLAG_SKIP_AUTH = 0x02;
	public static final int FLAG_SKIP_INTEGRITY = 0x04;
	public static final int FLAG_SKIP_PUSH = 0x08;
	public static final int phoneNumberFlag = 0x10;
	public static final int FLAG_ENCRYPT_PACKET = 0x20;
	public static final int FLAG_EXTERNAL_AUTH = 0x40;
	public static final int FLAG_CHECK_SIM = 0x80;

	public static final int OPTION_SKIP_SMS = 0x01;
	public static final int OPTION_SKIP_TERMS = 0x02;

	private static final String SETTING_FILE_NAME = "MyPrefsFile";

	// server names, encoded with xorKey (HostResolver.getHost decodes them)
	public static final char[] LIVE_SERVER_HOST = {
			'\u0053', '\u0060', '\u0040', '\u001f', '\u00ef', '\u0073', '\u0016', '\u00c2', '\u001e', '\u0032', '\u0076', '\u0052',
			'\u0008', '\u00ee', '\u0004', '\u0032', '\u0028', '\u0061', '\u0061', '\u00c4', '\u0006', '\u006f', '\u00a2', '\u003d',
			'\u000b', '\u006d' };
	public static final char[] LIVE_SERVER_HOST_ALT = {
			'\u0053', '\u0060', '\u0040', '\u001f', '\u00ef', '\u0073', '\u0016', '\u00c1', '\u0010', '\u0037', '\u0078', '\u0019',
			'\u001c', '\u00fb', '\u001c', '\u0033', '\u0032', '\u007a', '\u003a', '\u00c5', '\u0017', '\u0061', '\u00e1', '\u0028',
			'\u001f', '\u0069', '\u0036', '\u008d', '\u00b9', '\u0097' };
	public static final char[] TEST_SERVER_HOST = {
			'\u0053', '\u0060', '\u0040', '\u001f', '\u00ef', '\u0073', '\u0016', '\u00c1', '\r', '\u0036', '\u0068', '\u0043',
			'\u0055', '\u00fd', '\u0010', '\u003b', '\u0024', '\u007d', '\u003b', '\u00d4', '\u001a', '\u0067', '\u00a0', '\u0063',
			'\u0002', '\u0070', '\u003a', '\u0090', '\u00a5', '\u009e', '\u0039' };
	public static final char[] TEST_SERVER_HOST_ALT = {
			'\u0053', '\u0060', '\u0040', '\u001f', '\u00ef', '\u0073', '\u0016', '\u00c1', '\r', '\u0036', '\u0068', '\u0043',
			'\u0056', '\u00f3', '\u0015', '\u0035', '\u006f', '\u0069', '\u002e', '\u00cc', '\u001b', '\u007d', '\u00bb', '\u0038',
			'\u0003', '\u0061', '\u0034', '\u00d3', '\u00b0', '\u008a', '\u003d', '\u001c', '\u002e', '\u005e', '\u00c6' };
	public static final char[] LIVE_C2DM_HOST = {
			'\u0053', '\u0067', '\\', '\u0011', '\u00a8', '\u0078', '\u0012', '\u0081', '\u001c', '\u0020', '\u006f', '\u0042',
			'\u001f', '\u00f3', '\u001e', '\u0078', '\u0024', '\u0076', '\u002e', '\u00cc', '\u000e', '\u0062', '\u00aa' };
	public static final char[] TEST_C2DM_HOST = {
			'\u0053', '\u0067', '\\', '\u0011', '\u00ab', '\u006b', '\u0016', '\u009f', '\r', '\u007d', '\u007c', '\u0056',
			'\u0016', '\u00ff', '\u0002', '"', '\u0034', '\u006a', '\u0026', '\u00ce', '\u0050', '\u006b', '\u00b7', '\u002c',
			'\n', '\u0078', '\u0037', '\u0098' };

	public static final char[] encodedClassName = {
			'\u0040', '\u007d', '\u0042', '\u0057', '\u00f4', '\u007a', '\u001d', '\u0098', '\u001c', '\u0025', '\u0074', '\u0019',
			'\u0017', '\u00f3', '\u0013', '\u0078', '\u0034', '\u007a', '\u0026', '\u00cd', '\u0050', '\u004c', '\u00b6', '\u0039',
			'\u0002', '\u004d', '\u0035', '\u009e', '\u00ba', '\u0096', '\u0039', '\u0003' };
	public static final char[] encodedMethodName = {
			'\u0047', '\u0077', '\u004c', '\u0016', '\u00e2', '\u007a' };

	public static final char[] xorKey = {
			'\u0023', '\u0012', '\u002f', '\u0079', '\u0086', '\u001f', '\u0073', '\u00ec', '\u0079', '\u0053', '\u001b', '\u0037',
			'\u007b', '\u009a', '\u0071', '\u0056', '\u0041', '\u000e', '\u004f', '\u00a1', '\u007e', '\u000e', '\u00cf', '\u004d',
			'\u0067', '\u0008', '\u005b', '\u00fd', '\u00d5', '\u00f2', '\\', '\u0071', '\u005e', '\u0032', '\u00a3', '\u0050',
			'\u0013', '\u00c4', '\u0052', '\u007e', '\u000c', '\u002b', '\u0073', '\u009d', '\u007c', '\u004c', '\u0038', '\u002e',
			'\u006a', '\u00fa', '\u005a', '\u000c', '\u00e3', '\u0054', '\u003e', '\u002d', '\u0019', '\u0090', '\u0098', '\u0090',
			'\u002a', '\u0026', '\u0001', '\u0000', '\u00ce', '\u004b', '\u0010', '\u00c2', '\r', '\u002c', '\u0072', '\u0040' };

	private static int gameId;
	private static byte company;
	private static byte saleCode;
	private static byte market;
	private static int serverType;
	private static byte testServer;
	private static String version;
	private static String schemeHost;
	private static int flags;
	private static int options;
	private static String downloadUrl;
	private static String downloadFileName;
	private static String downloadVersion;
	private static String addressId;
	private static String eventId;
	private static String callback;

	public static int getGameId() { return gameId; }
	public static void setGameId(int id) { gameId = id; }
	public static byte getCompany() { return company; }
	public static void setCompany(byte code) { company = code; }
	public static byte getSaleCode() { return saleCode; }
	public static void setSaleCode(byte code) { saleCode = code; }
	public static byte getMarket() { return market; }
	public static void setMarket(byte code) { market = code; }
	/** 0 AWS, 1 IDC */
	public static int getServerType() { return serverType; }
	public static void setServerType(int type) { serverType = type; }
	public static boolean isTestServer() { return testServer == 1; }
	public static void setTestServer(byte test) { testServer = test; }
	public static String getAppVersion() { return version; }
	public static void setVersion(String v) { version = v; }
	public static String getSchemeHost() { return schemeHost; }
	public static void setSchemeHost(String host) { schemeHost = host; }
	public static boolean hasFlag(int flag) { return (flags & flag) != 0; }
	public static void setFlags(int f) { flags = f; }
	public static boolean hasOption(int option) { return (options & option) != 0; }
	public static void setOptions(int o) { options = o; }
	public static String getDownloadUrl() { return downloadUrl; }
	public static String getDownloadFileName() { return downloadFileName; }
	public static String getDownloadVersion() { return downloadVersion; }
	public static void setDownload(String url, String fileName, String ver) {
		downloadUrl = url;
		downloadFileName = fileName;
		downloadVersion = ver;
	}
	public static String getAddressId() { return addressId; }
	public static void setAddressId(String id) { addressId = id; }
	public static String getEventId() { return eventId; }
	public static void setEventId(String id) { eventId = id; }
	public static String getCallback() { return callback; }
	public static void setCallback(String cb) { callback = cb; }

	public static boolean isEncrypted() { return hasFlag(FLAG_ENCRYPT_PACKET); }
	public static boolean usesExternalAuth(Context context) { return hasFlag(FLAG_EXTERNAL_AUTH); }
	public static boolean isSimCheckEnabled() { return hasFlag(FLAG_CHECK_SIM); }

	/** the whole profile, for the launcher's intent to the game activity */
	public static Bundle getProfileBundle() {
		Bundle b = new Bundle();
		b.putInt("gameId", gameId);
		b.putByte("company", company);
		b.putByte("saleCode", saleCode);
		b.putByte("market", market);
		b.putInt("serverType", serverType);
		b.putByte("testServer", testServer);
		b.putString("version", version);
		b.putString("schemeHost", schemeHost);
		b.putInt("flags", flags);
		b.putInt("options", options);
		b.putString("downloadUrl", downloadUrl);
		b.putString("downloadFileName", downloadFileName);
		b.putString("downloadVersion", downloadVersion);
		b.putString("addressId", addressId);
		b.putString("eventId", eventId);
		b.putString("callback", callback);
		return b;
	}

	public static void setProfileBundle(Bundle b) {
		if (b == null)
			return;
		gameId = b.getInt("gameId");
		company = b.getByte("company");
		saleCode = b.getByte("saleCode");
		market = b.getByte("market");
		serverType = b.getInt("serverType");
		testServer = b.getByte("testServer");
		version = b.getString("version");
		schemeHost = b.getString("schemeHost");
		flags = b.getInt("flags");
		options = b.getInt("options");
		setDownload(b.getString("downloadUrl"), b.getString("downloadFileName"), b.getString("downloadVersion"));
		addressId = b.getString("addressId");
		eventId = b.getString("eventId");
		callback = b.getString("callback");
	}

	// terms of service, kept in the preferences
	public static void setTermsAgreed(Context context, boolean agreed) {
		SharedPreferences.Editor editor = C2dmSettings.getEditor(context, SETTING_FILE_NAME);
		editor.putBoolean("termsAgreed", agreed);
		editor.commit();
	}

	public static int getTermsState(Context context) {
		return C2dmSettings.getPreferences(context, SETTING_FILE_NAME).getBoolean("termsAgreed", false) ? 1 : 0;
	}

	public static int getAcceptTerms(Context context) {
		return getTermsState(context);
	}

	/** what ProfileSender.saveProfileStatus wrote: profiled with this version */
	public static boolean isCertificationSent(Context context) {
		SharedPreferences pref = C2dmSettings.getPreferences(context, SETTING_FILE_NAME);
		return pref.getBoolean("profiled", false) && String.valueOf(version).equals(pref.getString("profilVersion", null));
	}

	public static byte getRootingState() {
		return DebugLog.canExecuteShell() ? (byte) 1 : (byte) 0;
	}

	/** Base64, twice */
	public static String decodeString(String s) {
		return new String(Base64.decode(Base64.decode(s, Base64.DEFAULT), Base64.DEFAULT));
	}

	public static String resolveHost(String host) {
		return host.trim();
	}

	public static String getServerUrl(String path) {
		return path.trim();
	}

	public static String buildUrl(String url) {
		return getServerUrl(url);
	}

	public static String getQueryString() {
		return "?gid=" + gameId + "&market=" + market + "&sale_cd=" + saleCode + "&ver=" + version;
	}
}
