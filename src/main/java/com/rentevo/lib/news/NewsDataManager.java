package com.rentevo.lib.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.util.ByteEncoder;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.checker.GameSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsDataManager
{
    private static NewsDataManager instance;
    private String appId;
    private String appVersion;
    private String uuid;
    private String mcc;
    private String mnc;
    private String platformType;
    private String phoneModel;
    private String language;
    private String resolution;
    private String libVersion;
    private String pNumber;
    private String udid;
    private String impression;

    private StringBuffer queryBuffer;

    private Context context;
    private String lastUpdate;

    public static NewsDataManager getInstance()
    {
        if (instance == null)
            instance = new NewsDataManager();

        return instance;
    }

    public  final int savePngFile(Bitmap bitmap, String filepath)
    {
        int result = 0;

        DebugLog.log("+-------------------------------");
        DebugLog.log("|\tsavePngFile\t " + filepath);
        DebugLog.log("+-------------------------------");

        FileOutputStream fos = null;
        try
        {
            fos = context.openFileOutput(filepath, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
            bos.close();
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            result = -99;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = -99;
        }
        finally
        {
            DebugLog.closeQuietly(fos);
        }

        return result;
    }

    public final void init(Context ctx, String appId, String appVersion, String platformType, String resolution)
    {
        context = ctx;

        this.appId = appId;
        this.appVersion = appVersion;
        this.uuid = DebugLog.getUniqueId(context);

        this.phoneModel = DebugLog.getDeviceModel();
        this.platformType = platformType;

        String phoneNumber = DebugLog.getPhoneNumber(context);
        this.pNumber = ByteEncoder.encode(phoneNumber.getBytes());

        String deviceId = DebugLog.getDeviceId(context);
        this.udid = ByteEncoder.encode(deviceId.getBytes());

        String operator = DebugLog.getNetworkOperator(context);
        int cdmaCheck = operator.length();
        if (cdmaCheck > 4)
        {
            this.mcc = operator.substring(0, 3);
            this.mnc = operator.substring(3, cdmaCheck);
        }
        else
        {
            this.mcc = "0";
            this.mnc = "0";
        }

        this.language = DebugLog.getLocaleOrDefault();

        this.resolution = resolution;

        this.libVersion = "v2.1.4";
    }

    public final void setImpressionLog(String imp)
    {
        DebugLog.log("======================");
        DebugLog.log("|setImpressionLog: " + imp);
        DebugLog.log("======================");

        impression = imp;
    }

    public final void putIntPref(String key, int value)
    {
        final String STORE_NEW = "GvNews";
        Editor editor = C2dmSettings.getEditor(context, STORE_NEW);
        editor.putInt(key, value);
        editor.commit();
    }

    public final void putStringPref(String key, String value)
    {
        final String STORE_NEW = "GvNews";
        Editor editor = C2dmSettings.getEditor(context, STORE_NEW);
        editor.putString(key, value);
        editor.commit();
    }

    public final String buildImpressionQuery()
    {
        if (queryBuffer == null) {
            queryBuffer = new StringBuffer();
        }

        int lengh = queryBuffer.length();
        if (lengh > 0) {
            queryBuffer.delete(0, lengh);
        }

        queryBuffer.append("APP_ID=");queryBuffer.append(appId);
        queryBuffer.append("&APP_VER=");queryBuffer.append(appVersion);
        queryBuffer.append("&UUID=");queryBuffer.append(uuid);
        queryBuffer.append("&MCC=");queryBuffer.append(mcc);
        queryBuffer.append("&MNC=");queryBuffer.append(mnc);
        queryBuffer.append("&PLATFORM_TYPE=");queryBuffer.append(platformType);
        queryBuffer.append("&PHONE_MODEL=");queryBuffer.append(phoneModel);
        queryBuffer.append("&LANGUAGE=");queryBuffer.append(language);
        queryBuffer.append("&IMPRESSION=");queryBuffer.append(impression);
        queryBuffer.append("&P_NUMBER=");queryBuffer.append(pNumber);
        queryBuffer.append("&UDID=");queryBuffer.append(udid);
        queryBuffer.append("&TYPE=1");
        queryBuffer.append("&DEVICE_TYPE=1");
        queryBuffer.append("&RESOLUTION=");queryBuffer.append(resolution);
        queryBuffer.append("&LIB_VERSION=");queryBuffer.append(libVersion);


        return queryBuffer.toString();
    }

    public final void handleNewsResponse(String result)
    {
        JSONObject object = null;

        try
        {
            if (result == null)
            {
                String savedData = getStringPref("GvNewsData");

                if (savedData != null)
                {
                    result = savedData;

                    DebugLog.log("+-------------------------------");
                    DebugLog.log("|GvNewsDataManager: setNewsData: Net Data is null so load saved JSON Data");
                    DebugLog.log("+-------------------------------");
                }
                else
                    result = "{empty:empty}";
            }

            if (result.equals("empty"))
                result = "{empty:empty}";

            object = new JSONObject(result);

            if (object.has("IS_UPDATE"))
            {
                DebugLog.log("+-------------------------------");
                DebugLog.log("|GvNewsDataManager: onPostExecute: " + object.toString(5));
                DebugLog.log("+-------------------------------");

                String savedLanguage = getStringPref("LastLanguage");
                String appVersionForNews = getStringPref("appVersionForNews");
                String ProductVer = GameSettings.getAppVersion();

                if (appVersionForNews == null)
                    appVersionForNews = "0.0.0";

                if (savedLanguage == null || (!savedLanguage.equals(language)) || !ProductVer.equals(appVersionForNews))
                {
                    DebugLog.log("+-------------------------------");
                    DebugLog.log("|GvNewsDataManager: reset GV_NEWS_LAST_UPDATE: ");
                    DebugLog.log("+-------------------------------");
                    putStringPref("GvNewsLastUpdate", "0");
                }

                if (!object.getString("IS_UPDATE").equals("0"))
                {
                    DebugLog.log("+-------------------------------");
                    DebugLog.log("| !!! Need Application Update !!!");
                    DebugLog.log("+-------------------------------");

                    GvActivity.isForceToClose = true;

                    Intent newsIntent = new Intent(context, GvInterstitialActivity.class);
                    newsIntent.putExtra("IS_UPDATE", object.getString("IS_UPDATE"));
                    newsIntent.putExtra("NAME", object.getString("NAME"));
                    newsIntent.putExtra("DESCRIPTION", object.getString("DESCRIPTION"));
                    newsIntent.putExtra("TARGET_URL", object.getString("TARGET_URL"));

                    if (GvActivity.myActivity != null)
                        GvActivity.myActivity.startActivityForResult(newsIntent, GvActivity.REQUEST_TO_UPDATE);
                }
                else
                {
                    String savedLastUpdate = getStringPref("GvNewsLastUpdate");
                    lastUpdate = object.getString("LAST_UPDATE");

                    if (savedLastUpdate != null && savedLastUpdate.equals(this.lastUpdate))
                    {
                        String savedData = getStringPref("GvNewsData");
                        if (savedData != null)
                        {
                            object = new JSONObject(savedData);

                            DebugLog.log("+-------------------------------");
                            DebugLog.log("|GvNewsDataManager: onPostExecute: Saved Data Loaded" + object.toString(5));
                            DebugLog.log("+-------------------------------");

                            new NewsDataLoadTask().execute(object);
                        }
                    }
                    else
                    {
                        putStringPref("LastLanguage", language);
                        new NewsNetTask().execute("NEWS_DATA_REQUEST");
                    }
                }
            }
            else
            {
                putStringPref("GvNewsData", object.toString());
                putStringPref("GvNewsLastUpdate", lastUpdate);
                putStringPref("appVersionForNews", GameSettings.getAppVersion());

                DebugLog.log("+-------------------------------");
                DebugLog.log("|GvNewsDataManager: onPostExecute: New Data Saved" + object.toString(5));
                DebugLog.log("+-------------------------------");

                new NewsDataLoadTask().execute(object);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public final String buildDataQuery()
    {
        if (queryBuffer == null) {
            queryBuffer = new StringBuffer();
        }

        int lengh = queryBuffer.length();
        if (lengh > 0) {
            queryBuffer.delete(0, lengh);
        }

        queryBuffer.append("APP_ID=");queryBuffer.append(appId);
        queryBuffer.append("&APP_VER=");queryBuffer.append(appVersion);
        queryBuffer.append("&UUID=");queryBuffer.append(uuid);
        queryBuffer.append("&MCC=");queryBuffer.append(mcc);
        queryBuffer.append("&MNC=");queryBuffer.append(mnc);
        queryBuffer.append("&PLATFORM_TYPE=");queryBuffer.append(platformType);
        queryBuffer.append("&PHONE_MODEL=");queryBuffer.append(phoneModel);
        queryBuffer.append("&LANGUAGE=");queryBuffer.append(language);
        queryBuffer.append("&RESOLUTION=");queryBuffer.append(resolution);
        queryBuffer.append("&P_NUMBER=");queryBuffer.append(pNumber);
        queryBuffer.append("&UDID=");queryBuffer.append(udid);
        queryBuffer.append("&DEVICE_TYPE=1");
        queryBuffer.append("&LIB_VERSION=");queryBuffer.append(libVersion);

        return queryBuffer.toString();
    }

    public final boolean hasFile(String filename)
    {
        File root = context.getFilesDir();

        if (root != null)
        {
            File targetFile = new File(root,filename);
            return targetFile.exists();
        }

        return false;
    }

    public final String buildConnectQuery()
    {
        if (queryBuffer == null) {
            queryBuffer = new StringBuffer();
        }

        int lengh = queryBuffer.length();
        if (lengh > 0) {
            queryBuffer.delete(0, lengh);
        }

        queryBuffer.append("APP_ID=");queryBuffer.append(NewsDataManager.getInstance().appId);
        queryBuffer.append("&UUID=");queryBuffer.append(NewsDataManager.getInstance().uuid);
        queryBuffer.append("&MCC=");queryBuffer.append(NewsDataManager.getInstance().mcc);
        queryBuffer.append("&MNC=");queryBuffer.append(NewsDataManager.getInstance().mnc);
        queryBuffer.append("&PLATFORM_TYPE=");queryBuffer.append(NewsDataManager.getInstance().platformType);
        queryBuffer.append("&PHONE_MODEL=");queryBuffer.append(NewsDataManager.getInstance().phoneModel);
        queryBuffer.append("&LANGUAGE=");queryBuffer.append(NewsDataManager.getInstance().language);
        queryBuffer.append("&RESOLUTION=");queryBuffer.append(NewsDataManager.getInstance().resolution);
        queryBuffer.append("&P_NUMBER=");queryBuffer.append(NewsDataManager.getInstance().pNumber);
        queryBuffer.append("&UDID=");queryBuffer.append(NewsDataManager.getInstance().udid);
        queryBuffer.append("&TYPE=2");
        queryBuffer.append("&DEVICE_TYPE=1");
        queryBuffer.append("&LIB_VERSION=");queryBuffer.append(libVersion);

        return queryBuffer.toString();
    }

    public final void removePngFile(String filepath)
    {
        DebugLog.log("+-------------------------------");
        DebugLog.log("|\tremovePngFile\t " + filepath);
        DebugLog.log("+-------------------------------");

        File root = context.getFilesDir();
        if (root != null)
        {
            File targetFile = new File(root,filepath);
            if (targetFile.exists())
                targetFile.delete();
        }
    }

    public final Bitmap loadPngFile(String filepath)
    {
        Bitmap bm_result = null;

        File root = context.getFilesDir();
        if (root != null)
        {
            File targetFile = new File(root,filepath);
            if (targetFile.exists())
            {
                DebugLog.log("+-------------------------------");
                DebugLog.log("|\tloadPngFile\t" + filepath);
                DebugLog.log("+-------------------------------");
                bm_result = BitmapFactory.decodeFile(targetFile.getPath());

                if (bm_result == null)
                    removePngFile(filepath);
            }
        }

        return bm_result;
    }

    public final String getStringPref(String key)
    {
        final String STORE_NEW = "GvNews";
        SharedPreferences preferences = C2dmSettings.getPreferences(context, STORE_NEW);
        return preferences.getString(key,null);
    }

    public final void removePref(String key)
    {
        final String STORE_NEW = "GvNews";
        Editor editor = C2dmSettings.getEditor(context, STORE_NEW);
        editor.remove(key);
        editor.commit();
    }

    public final int getIntPref(String key)
    {
        final String STORE_NEW = "GvNews";
        SharedPreferences preferences = C2dmSettings.getPreferences(context, STORE_NEW);
        return preferences.getInt(key, 0);
    }

    // Encoded character tables
    public static final char[][] encodedTableA = {{'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\',
            '\b', '\u00ea', '\u000f', '$', 'a', '^', 'm', '\u009a', '\u0010', 'y', '\u00b7', '\u0004', '_', 'n', 'r',
            '\u00d0', '\u00d0', '\u00a4', 'K', 'J', 'j', '\f', '\u0095', 'D', 'v', '\u009c', '\u0018', '|', 'm', 'I',
            '\u0017', '\u00cb', '\b', '{', 'j', '@', '\u0006', '\u00b2', '?', 'A', '\u00ac', '7', 'O', 'q', 'L',
            '\u00e1', '\u00d0', '\u00ff', 'J', '^', '[', 'i'},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            'g', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\u000b', '\u009b', ';', 'E', '\u0082', '6', '_', 'L', 'x', '\u00f1', '\u00d4',
            '\u00f4', 'G', 'I', 'e', 'i', '\u00a8', '"', 'u', '\u00a6', '#', 'T', '\u001f', ','},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            '`', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\u000b', '\u009b', ';', 'E', '\u0082', '6', '_', 'L', 'x', '\u00f1', '\u00d4',
            '\u00f4', 'G', 'I', 'e', 'i', '\u00a8', '"', 'u', '\u00a6', '#', 'T', '\u001f', ','},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            '&', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\u000b', '\u009b', ';', 'E', '\u0082', '6', '_', 'L', 'x', '\u00f1', '\u00d4',
            '\u00f4', 'G', 'I', 'e', 'i', '\u00a8', '"', 'u', '\u00a6', '#', 'T', '\u001f', ','},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            'o', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\u000b', '\u009b', ';', 'E', '\u0082', '6', '_', 'L', 'x', '\u00f1', '\u00d4',
            '\u00f4', 'G', 'I', 'e', 'i', '\u00a8', '"', 'u', '\u00a6', '#', 'T', '\u001f', ','}};

    public static final char[][] encodedTableB = {{'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\',
            '\b', '\u00ea', '\u000f', '$', 'a', '^', 'm', '\u009a', '\u0010', 'y', '\u00b7', '\u0004', '_', 'n', 'r',
            '\u00d0', '\u00d0', '\u00a4', 'K', 'J', 'j', '\f', '\u0095', 'D', 'v', '\u009c', '\u0018', '|', 'm', 'I',
            '\u0017', '\u00cb', ' ', '|', 'T', 'J', '\u000b', '\u009d', '\u0019', '`', '\u0080', '!', '8', '\u0014'},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            'g', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\t', '\u00b5', ';', '"', '\u00ad', '7', 'S', '|', 'W', '\u00fd', '\u00b6', '\u00a8'},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            '`', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\t', '\u00b5', ';', '"', '\u00ad', '7', 'S', '|', 'W', '\u00fd', '\u00b6', '\u00a8'},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            '&', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\t', '\u00b5', ';', '"', '\u00ad', '7', 'S', '|', 'W', '\u00fd', '\u00b6', '\u00a8'},
            {'K', 'f', '[', '\t', '\u00bc', '0', '\\', '\u008f', '\u0011', '6', 'x', '\\', '\b', '\u00e8', '\u0007',
            'o', 'o', 'k', '7', '\u00c0', '\u0013', '~', '\u00a3', '(', 'H', '~', 'b', '\u00d2', '\u00e4', '\u00c2',
            'j', 'I', 'g', '\u001d', '\u00c0', '8', 'v', '\u00a7', '9', 'Q', 'm', 'E', '\u0017', '\u00ef', '\u0013',
            '%', '\\', '\u0001', '\t', '\u00b5', ';', '"', '\u00ad', '7', 'S', '|', 'W', '\u00fd', '\u00b6', '\u00a8'}};
}
