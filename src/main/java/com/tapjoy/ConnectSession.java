/*
 * Gathers device and app details into static fields, builds a signed query string from them, and
 * checks the server's XML reply. initialize stores the app id and secret, then the private
 * constructor records the context, creates the shared HttpClient, fills the fields through
 * loadDeviceInfo and starts a ConnectRunnable thread, which later calls buildQueryParams and
 * handleResponse. Every field except referralUrl is static, so a second initialize overwrites what
 * the first set and a running thread reads whatever is current. appId and secretKey must be set
 * before the constructor runs, because the verifier hashes both.
 */
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public final class ConnectSession {
    private static Context appContext;
    /**
     * Package-visible and replaced by each new session.
     */
    static HttpClient httpClient;
    private static String deviceId;
    private static String deviceName;
    private static String deviceType;
    private static String osVersion;
    private static String countryCode;
    private static String language;
    private static String appId;
    private static String appVersion;
    private static String libraryVersion;
    private static String screenDensity;
    private static String screenLayoutSize;
    /**
     * Filled from deviceId only while it is still empty, so it keeps the first id obtained.
     */
    private static String fallbackDeviceId;
    private static String secretKey;
    private static String packageName;
    /**
     * Per session; empty means none, and ConnectRunnable appends it only when non-empty.
     */
    String referralUrl;

    static {
        // The strings start empty rather than null so buildQueryParams and the length checks in
        // loadDeviceInfo work before any device data is read.
        appContext = null;
        httpClient = null;

        deviceId = "";
        deviceName = "";
        deviceType = "";
        osVersion = "";
        countryCode = "";
        language = "";
        appId = "";
        appVersion = "";
        libraryVersion = "";
        screenDensity = "";
        screenLayoutSize = "";
        fallbackDeviceId = "";
        secretKey = "";
        packageName = "";
    }

    private ConnectSession(Context context) {
        referralUrl = "";
        appContext = context;
        httpClient = new HttpClient();
        loadDeviceInfo();
        // This call computes its own timestamp and verifier, separate from the ones the thread
        // later sends.
        TapjoyLog.logInfo("TapjoyConnect", new StringBuilder("URL parameters: ").append(buildQueryParams()).toString());
        // The network call runs on a new thread so the constructor returns at once; the runnable
        // keeps this session to read referralUrl.
        new Thread(new ConnectRunnable(this)).start();
    }

    /**
     * Values are appended without URL encoding, each followed by '&' except library_version and
     * verifier, giving for example
     * "...&library_version=8.0.1&screen_density=240&screen_layout_size=2&timestamp=1234&verifier=...".
     */
    public static String buildQueryParams() {
        String s;
        long timestamp;
        s = "";
        s = (new StringBuilder()).append(s).append("udid=").append(deviceId).append("&").toString();
        s = (new StringBuilder()).append(s).append("device_name=").append(deviceName).append("&").toString();
        s = (new StringBuilder()).append(s).append("device_type=").append(deviceType).append("&").toString();
        s = (new StringBuilder()).append(s).append("os_version=").append(osVersion).append("&").toString();
        s = (new StringBuilder()).append(s).append("country_code=").append(countryCode).append("&").toString();
        s = (new StringBuilder()).append(s).append("language=").append(language).append("&").toString();
        s = (new StringBuilder()).append(s).append("app_id=").append(appId).append("&").toString();
        s = (new StringBuilder()).append(s).append("app_version=").append(appVersion).append("&").toString();
        s = (new StringBuilder()).append(s).append("library_version=").append(libraryVersion).toString();

        // Both screen values must be non-empty; if only one was read, neither is sent.
        if (screenDensity.length() > 0 && screenLayoutSize.length() > 0) {
            s = (new StringBuilder()).append(s).append("&").toString();
            s = (new StringBuilder()).append(s).append("screen_density=").append(screenDensity).append("&").toString();
            s = (new StringBuilder()).append(s).append("screen_layout_size=").append(screenLayoutSize).toString();
        }
        s = (new StringBuilder()).append(s).append("&").toString();
        // Integer division drops the milliseconds: 1,234,567 ms gives timestamp 1234, and that
        // same value goes into both the verifier and the timestamp parameter so the two agree.
        timestamp = System.currentTimeMillis() / 1000L;
        String verifier = computeVerifier(timestamp);
        s = (new StringBuilder()).append(s).append("timestamp=").append(timestamp).append("&").toString();
        s = (new StringBuilder()).append(s).append("verifier=").append(verifier).toString();
        return s;
    }

    /**
     * Hashes "appId:deviceId:timestamp:secretKey" with SHA-256 and returns TapjoyUtil.encode of
     * the digest; on any exception it logs and returns the empty string, so the query then ends
     * with "verifier=" and no value.
     */
    private static String computeVerifier(long timestamp) {
        String result;
        String input;
        result = "";
        try {
            input = (new StringBuilder()).append(appId).append(":").append(deviceId).append(":").append(timestamp).append(":").append(secretKey).toString();
            TapjoyLog.logInfo("TapjoyUtil", (new StringBuilder()).append("SHA256: ").append(input).toString());
            MessageDigest messagedigest;
            messagedigest = MessageDigest.getInstance("SHA-256");
            // ISO-8859-1 gives one byte per char, so input.length() equals the byte count; a char
            // outside that charset becomes a single replacement byte and the length still matches.
            messagedigest.update(input.getBytes("iso-8859-1"), 0, input.length());
            byte digest[] = messagedigest.digest();
            result = TapjoyUtil.encode(digest);
        } catch (Exception exception) {
            TapjoyLog.logError("TapjoyConnect", (new StringBuilder("getVerifier ERROR: ")).append(exception.toString()).toString());
        }

        return result;
    }

    /**
     * The new session is not kept anywhere; it stays alive through the thread it starts.
     */
    public static void initialize(Context context, String appID,
            String clientSecret) {
        appId = appID;
        secretKey = clientSecret;
        new ConnectSession(context);
    }

    /**
     * Returns true only when the first Success element's child values, joined and trimmed, are
     * exactly "true". A null document returns false without logging; a missing Success element or
     * any other text logs a failure.
     */
    static boolean handleResponse(ConnectSession session,
            String responseString) {
        String result = null;
        boolean success = false;

        Document responseDoc = TapjoyUtil.parseDocument(responseString);
        if (responseDoc != null) {
            // item(0) is null when no Success element exists, so the cast gives null instead of
            // throwing.
            Element successNode = (Element) responseDoc.getElementsByTagName(
                    "Success").item(0);
            if (successNode != null) {
                result = "";
                NodeList childNodes = successNode.getChildNodes();
                int numChildren = childNodes.getLength();
                for (int i = 0; i < numChildren; i++) {
                    Node thisChild = childNodes.item(i);
                    if (thisChild != null) {
                        // getNodeValue is null for element children, and string concatenation then
                        // appends the text "null", so a nested element makes the result fail the
                        // "true" check.
                        result += thisChild.getNodeValue();
                    }
                }
                // An element with no children leaves the result empty, which is treated the same
                // as a missing element.
                if (result == null || result.equals("")) {
                    result = null;
                } else {
                    // Trimming lets a value such as " true\n" match.
                    result = result.trim();
                }
            }
            if (result != null && result.equals("true")) {
                success = true;
                TapjoyLog.logInfo("TapjoyConnect",
                        "Successfully connected to tapjoy site.");
            } else {
                success = false;
                TapjoyLog.logError("TapjoyConnect", "Tapjoy Connect call failed.");
            }
        }

        return success;
    }

    /**
     * Fills the static fields from the package manager, Build, the default Locale and the
     * telephony service, and picks the device id in three stages: the telephony id, then
     * Build.SERIAL on SDK 9 and above, then a random id kept in preferences. If reading the
     * package info fails, everything after it is skipped, earlier values remain, and the outer
     * catch only logs.
     */
    private void loadDeviceInfo() {
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(appContext.getPackageName(),
                    0);
            // versionName can be null, which buildQueryParams then appends as the text "null".
            appVersion = pInfo.versionName;

            deviceType = "android";
            deviceName = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            countryCode = Locale.getDefault().getCountry();
            language = Locale.getDefault().getLanguage();
            libraryVersion = "8.0.1";

            // The file and key names are used exactly as written; changing them would lose the
            // saved random id and the stored referral.
            SharedPreferences prefs = appContext.getSharedPreferences(
                    "tjcPrefrences", Context.MODE_PRIVATE);

            try {
                boolean isDeviceIDNull = false;
                TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a telephony service deviceId keeps its earlier value, which is empty on
                // first use and then counts as missing.
                if(manager != null){
                	try {
                		deviceId = manager.getDeviceId();
                	} catch (SecurityException e) {
                		// no right to read the id: it counts as null, and the serial or a saved random id stands in
                		deviceId = null;
                	}
                }
                
                TapjoyLog.logInfo("TapjoyConnect", "deviceID: " + deviceId);
                // Null, empty, fifteen zeros and "0" all count as no id.
                if (deviceId == null) {
                    isDeviceIDNull = true;
                    TapjoyLog.logError("TapjoyConnect", "Device id is null.");
                } else if (deviceId.length() == 0
                        || deviceId.equals("000000000000000") || deviceId.equals("0")) {
                    TapjoyLog.logError("TapjoyConnect",
                            "Device id is empty or an emulator.");
                    isDeviceIDNull = true;
                } else {
                    // Make sure all chars are lowercase
                    deviceId = deviceId.toLowerCase();
                }

                TapjoyLog.logInfo("TapjoyConnect", "ANDROID SDK VERSION: " + Build.VERSION.SDK);
                // Starting in gingerbread we can get device serial for uniqueness if imei is not present
                if (isDeviceIDNull && Integer.parseInt(Build.VERSION.SDK) >= 9) {
                    TapjoyLog.logInfo("TapjoyConnect", "TRYING TO GET SERIAL OF 2.3+ DEVICE...");
                    new SerialProbe();
                    deviceId = Build.SERIAL;
                    TapjoyLog.logInfo("TapjoyConnect", "====================");
                    TapjoyLog.logInfo("TapjoyConnect", "SERIAL: deviceID: [" + deviceId + "]");
                    TapjoyLog.logInfo("TapjoyConnect", "====================");
                    // The serial check also rejects "unknown", a value the telephony check does
                    // not test.
                    if (deviceId == null) {
                        TapjoyLog.logError("TapjoyConnect", "SERIAL: Device id is null.");
                        isDeviceIDNull = true;
                    } else if (deviceId.length() == 0
                            || deviceId.equals("000000000000000") || deviceId.equals("0") || deviceId.equals("unknown")) {
                        TapjoyLog.logError("TapjoyConnect", "SERIAL: Device id is empty or an emulator.");
                        isDeviceIDNull = true;
                    } else {
                        // Make sure all chars are lowercase
                        deviceId = deviceId.toLowerCase();
                    }
                }

                // The random id is created once and read back from preferences afterwards, so it
                // stays the same across launches.
                if (isDeviceIDNull) {
                    StringBuffer rndID = new StringBuffer();
                    rndID.append("EMULATOR");

                    String rndStrFromPrefs = prefs.getString("emulatorDeviceId",
                            null);
                    if (rndStrFromPrefs == null || rndStrFromPrefs.equals("")) {
                        String rndString = "1234567890abcdefghijklmnopqrstuvw";
                        for (int i = 0; i < 32; i++) {
                            double rnd = Math.random();
                            rnd = rnd * 100;
                            // The cast binds before %, so a value in 0..99 is reduced modulo 30
                            // and only the first 30 of the 33 pool characters can appear: 0.47
                            // gives 47, 47 % 30 = 17, which is 'h'. The result is "EMULATOR" plus
                            // 32 characters, 40 in all, lowercased below.
                            rndID.append(rndString.charAt((int) rnd % 30));
                        }
                        deviceId = rndID.toString();
                        // Make sure all chars are lowercase
                        deviceId = deviceId.toLowerCase();

                        SharedPreferences.Editor editor = prefs.edit();
                        // Save the UDID
                        editor.putString("emulatorDeviceId", deviceId);
                        // commit writes before returning, so the id is saved before the thread
                        // that sends it starts.
                        editor.commit();
                    } else {
                        deviceId = rndStrFromPrefs;
                    }
                }
            } catch (Exception e) {
                TapjoyLog.logError("TapjoyConnect", "Error getting deviceID. e: " + e.toString());
                // Any failure in the id logic leaves deviceId null, so the query carries
                // "udid=null" and the verifier hashes "null".
                deviceId = null;
            }
            if (fallbackDeviceId.length() == 0)
                fallbackDeviceId = deviceId;

            try {
                // Screen data is read only above SDK 3; otherwise both strings keep their earlier
                // values, empty on first run, and buildQueryParams leaves them out.
                if (Integer.parseInt(Build.VERSION.SDK) > 3) {
                    DisplayInfo display = new DisplayInfo(appContext);
                    screenDensity = "" + display.displayMetrics.densityDpi;
                    // The mask keeps only the size bits of screenLayout, so the value is a small
                    // number such as 2 for a normal-size screen.
                    screenLayoutSize = ""
                            + (display.configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                }
            } catch (Exception e) {
                TapjoyLog.logError("TapjoyConnect", "Error getting screen density/dimensions/layout: " + e.toString());
            }

            // If install-time referral url exists from REFERRER broadcast, then set
            // it
            String installTimeUrl = prefs.getString("InstallReferral", null);
            // Only a non-empty stored referral replaces referralUrl, which otherwise stays empty
            // as set in the constructor.
            if (installTimeUrl != null && !installTimeUrl.equals("")) {
                referralUrl = installTimeUrl;
            }
            // Read after the id and screen steps and used here only for logging.
            packageName = appContext.getPackageName();
            TapjoyLog.logInfo("TapjoyConnect", "Metadata successfully loaded");
            TapjoyLog.logInfo("TapjoyConnect", "APP_ID = ["
                    + appId + "]");
            TapjoyLog.logInfo("TapjoyConnect", "CLIENT_PACKAGE = ["
                    + packageName + "]");
            TapjoyLog.logInfo("TapjoyConnect", "deviceID: [" + deviceId + "]");
            TapjoyLog.logInfo("TapjoyConnect", "deviceName: [" + deviceName + "]");
            TapjoyLog.logInfo("TapjoyConnect", "deviceType: [" + deviceType + "]");
            TapjoyLog.logInfo("TapjoyConnect", "libraryVersion: [" + libraryVersion + "]");
            TapjoyLog.logInfo("TapjoyConnect", "deviceOSVersion: [" + osVersion + "]");
            TapjoyLog.logInfo("TapjoyConnect", "COUNTRY_CODE: [" + countryCode + "]");
            TapjoyLog.logInfo("TapjoyConnect", "LANGUAGE_CODE: [" + language + "]");
            TapjoyLog.logInfo("TapjoyConnect", "density: [" + screenDensity + "]");
            TapjoyLog.logInfo("TapjoyConnect", "screen_layout: [" + screenLayoutSize + "]");
            TapjoyLog.logInfo("TapjoyConnect", "referralURL: [" + referralUrl + "]");
        } catch (Exception e) {
            TapjoyLog.logError("TapjoyConnect", "Error initializing Tapjoy parameters.");
        }
    }
}
