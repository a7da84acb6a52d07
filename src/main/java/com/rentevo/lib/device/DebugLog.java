package com.rentevo.lib.device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.lib.checker.GameSettings;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DebugLog {

    public static String deviceTag;
    private static boolean initialized = false;

    static {
        // 사용되지 않는 인코딩된 문자열 테이블
        char[][] encoded = {{'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00ec',
                '\u0013', 'd', 'a', 'Y', '\u0012', '\u009a', '\u0015', 'G', '\u00b7', '\u0004', '_', 'n', 'r', '\u00d0',
                '\u00d0', '\u00a4', 'K', 'J', 'j', '\f', '\u0095', 'D', 'v', '\u009c', '\u0018', '|', 'm', 'I',
                '\u0017', '\u00cb', '!', 'l', '\b', '\n'},
                {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00ed', 'p', 'b',
                'l', 't', 'm', '\u009a', '\u0010', 'U', '\u0085', '(', 'S', 'C', 'P', '\u00d1', '\u00d0', '\u00a6', 'v',
                '\u0002', 'd', '\u000e', '\u00b8', 'B', 'v', '\u008f', '\u000b', '6', 'r', 'E', 'u', '\u00bb'}};
    }

    /**
     * 기본 file I/O
     */
    public static int saveBytesToFile(Context context, String fileName,
                                      byte[] data) {

        int result = 0;

        File folder = context.getFilesDir();

        File file = new File(folder.getAbsolutePath(), fileName);
        FileOutputStream fos = null;
        try {
            if ((file.exists() ? false : !file.createNewFile())
                    || !file.canWrite())
                return 0;

            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data);
            fos.flush();
            fos.getFD().sync();
            fos.close();

            result = data.length;
        } catch (Exception e) {
            System.out.println("saveDataToFile exception occur");
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        return result;
    }

    /**
     * closes a stream that an error left open
     */
    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * 기본 file I/O
     */
    public static byte[] readBytesFromFile(Context context, String fileName) {

        byte[] result = null;

        File folder = context.getFilesDir();
        File file = new File(folder.getAbsolutePath(), fileName);

        if (!file.exists()) {
            return null;
        } else {
            if (!file.canRead())
                return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int fileSize = (int) file.length();
            byte[] data = new byte[fileSize];
            int readSize = 0;

            BufferedInputStream bis = new BufferedInputStream(fis);
            readSize = bis.read(data);
            bis.close();

            if (fileSize == readSize) {
                result = data;
            }

        } catch (Exception e) {
            System.out.println("readDataFromFile exception occur");
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        return result;
    }

    /**
     * 기본 경고창
     */
    public static AlertDialog createAlertDialog(Context context, String title,
                                                String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertBuilder.setNeutralButton("OK", new ExitOnClickListener());

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setOwnerActivity((Activity) context);
        alertDialog.setOnDismissListener(new DrmHandler());

        return alertDialog;
    }

    /**
     * OS 버전 정보
     */
    public static String getOsVersion() {
        return "AD OS_"
                + Build.VERSION.SDK_INT;
    }

    /**
     * device model 20자 까지
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;

        int length = deviceModel.length();
        if (length > 20) {
            deviceModel = deviceModel.substring(0, 20);
        }

        return deviceModel;
    }

    /**
     * 언어
     */
    public static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    /**
     * 폰번호
     */
    public static String getPhoneNumber(Context context) {

        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String number = telManager.getLine1Number();

        int _numlen = number != null ? number.length() : 0;
        // 01로 시작하지 않는 10자리 이상 번호만 국내 형식으로 변환
        if (_numlen >= 10 && !number.substring(0, 2).equals("01")) {
            StringBuffer sb = new StringBuffer();
            String remainder = number.substring(_numlen - 7, _numlen);
            String temp = number.substring(0, _numlen - 7);
            /*
            * 한국 캐리어를 전화번호 일것으로 추정!!! No Identification number -^-
			*/
            int _idx = 0;
            if ((_idx = temp.indexOf("010")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("011")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("016")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("017")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("018")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("019")) > 0) {

                sb.append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("10")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("11")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("16")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("17")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("18")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else if ((_idx = temp.indexOf("19")) > 0) {

                sb.append("0").append(temp.substring(_idx));

            } else {
                _idx = 0;
            }

            if (_idx > 0) {
                number = sb.append(remainder).toString();
            } else {
                number = "01" + number.substring(_numlen - 9, _numlen);
            }
        }

        String result = (number != null) && (_numlen >= 5) && isDomesticCarrier(context)
                ? number : "0";

        return GameSettings.hasFlag(GameSettings.phoneNumberFlag) ? "0" : result;
    }

    /**
     * get device id
     */
    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String result = manager.getDeviceId();
        return (result != null) && (result.length() >= 5) ? result : "0";
    }

    /**
     * get device id
     */
    public static String getPhoneDeviceId(Context context) {
        return getDeviceId(context);
    }

    /**
     * get android id
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if ((androidId != null) && (androidId.length() >= 5)
                && !androidId.equals("9774d56d682e549c")) {
            return androidId;
        } else {
            return getDeviceId(context);
        }
    }

    /**
     * unique id (android id, 없으면 device id)
     */
    public static String getUniqueId(Context context) {
        return getAndroidId(context);
    }

    public static boolean canExecuteShell() {
        try {
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(GameSettings.decodeString("YzNVPQ==")).destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * sim serial number
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String result = manager.getSimSerialNumber();
        return (result != null) && (result.length() >= 5) ? result : "0";
    }

    /**
     * network Operator info
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String result = manager.getNetworkOperator();

        if (result != null) {
            int length = result.length();
            if (length > 4) {
                String mcc = result.substring(0, 3);
                String mnc = result.substring(length - 2, length);

                if (mcc.equals("450"))
                    result = mcc + mnc;
                return result;
            }
        }

        return "0";
    }

    public static boolean isDomesticCarrier(Context context) {
        String data = getNetworkOperator(context);
        return !data.equals("45005") ? !data.equals("45008") ? !data
                .equals("45006") ? false : true : true : true;
    }

    /**
     * mac addr
     */
    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = manager.getConnectionInfo();

        String result = winfo.getMacAddress();

        return (result != null) && (result.length() >= 5) ? result : "0";
    }

    /**
     * get network type
     */
    public static int getNetworkType(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean result = (info != null) && info.isConnected();

        return result ? info.getType() : -1;
    }

    /**
     * Get Current Timezone
     */
    public static String getTimeZoneName() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        TimeZone tz = cal.getTimeZone();

        String result = tz.getDisplayName(false, TimeZone.SHORT, Locale
                .getDefault());
        return (result != null) ? result : "0";
    }

    /**
     * 현재 디폴트 언어를 가져옴
     */
    public static String getLocaleOrDefault() {
        String result = Locale.getDefault().toString();
        return (result != null) ? result : "0";
    }

    public static void openUri(Context context, String url) {
        try {
            Intent intent = Intent.getIntent(url);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    public static void log(String message) {
    }

    public static String decryptString(String s) {
        byte bytes[] = s.getBytes();
        byte bytes2[] = reflectDecrypt(bytes);

        return new String(bytes2);
    }

    private static byte[] reflectDecrypt(byte[] bytes) {
        byte[] data = null;
        try {
            Class objClass = Class.forName(xorDecrypt(GameSettings.encodedClassName).trim());
            Class[] param = new Class[]{byte[].class};
            Method m = objClass.getMethod(xorDecrypt(GameSettings.encodedMethodName).trim(), param);

            Object o = m.invoke(objClass, new Object[]{bytes});
            data = (byte[]) o;
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }

        return data;
    }

    public static String xorDecrypt(char[] cr) {
        String responds = null;
        try {
            if (cr != null) {
                char[] ck = GameSettings.xorKey;
                int length = (cr.length);
                int keyLength = ck.length;
                char[] result = new char[length];

                for (int i = 0; i < length; i++) {
                    result[i] = (char) (cr[i] ^ ck[i % keyLength]);
                }
                responds = new String(result);
            }
        } catch (Exception e) {
        }
        return responds;
    }

    public static void cancelLocalPush(Context context, int identifier) {

        Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
        intent.addCategory(context.getPackageName());
        PendingIntent pIntent = PendingIntent.getBroadcast(context, identifier,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        aManager.cancel(pIntent);
    }

    public static void scheduleLocalPush(Context context, int identifier,
                                         String title, String sender, String msg, String callback, int delay) {

        Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
        intent.addCategory(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("sender", sender);
        intent.putExtra("msg", msg);
        intent.putExtra("callback", callback);

        String type = "1";
        if ("2".equals(type)) {
            intent.putExtra("pushtype", "1");
            intent.putExtra("leftbtn",
                    (String) null);
            intent.putExtra("rightbtn",
                    (String) null);
        }
        PendingIntent pIntent = PendingIntent.getBroadcast(context, identifier,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);

        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        aManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pIntent);
    }

    /** set by the app before its launcher starts: ask for the terms wherever the device is */
    public static boolean authForced = false;
    /** set by the app before its launcher starts: use the test servers */
    public static boolean testMode = false;

    /**
     * installer (store) package name, "0" when none
     */
    public static String getStoreName(Context context) {
        String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return (name != null) ? name : "0";
    }

    public static boolean isAuthForced(Context context) {
        return authForced;
    }

    public static boolean isTestMode() {
        return testMode;
    }

}
