package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.device.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NewsNetTask extends AsyncTask<String, Boolean, String>
{
    private static String excutePost(String url, String _params)
    {
        String result = null;

        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        try
        {
            URL connectUrl = new URL(GameSettings.buildUrl(url));
            httpURLConnection = (HttpURLConnection)connectUrl.openConnection();

            httpURLConnection.setDoInput(true);

            httpURLConnection.setDoOutput(true);

            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestMethod("POST");

            // Write
            OutputStream sendStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
            byte [] bParams = _params.getBytes("UTF-8");
            sendStream.write(bParams);
            sendStream.flush();

            DebugLog.log("+-------------------------------");
            DebugLog.log("|GvNewsNet: _params : " + _params);
            DebugLog.log("+-------------------------------");

            sendStream.close();

            // Read
            int serverResponseCode = httpURLConnection.getResponseCode();

            DebugLog.log("+-------------------------------");
            DebugLog.log("|GvNewsNet:HttpURLConnection : " + serverResponseCode);
            DebugLog.log("+-------------------------------");

            is = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 8 * 1024);
            StringBuffer sb = new StringBuffer();
            String line =  "";
            while ( ( (line = br.readLine()) != null))
            {
                sb.append(line + "\n");
            }
            result = sb.toString().trim();

            // Close
            br.close();
            is.close();
        }
        catch (Exception e)
        {
            DebugLog.log("+-------------------------------");
            DebugLog.log("|GvNewsNet:excutePost Exception\t " + e.toString());
            DebugLog.log("+-------------------------------");
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        return result;
    }

    @Override
    protected final String doInBackground(String... params)
    {
        String result = null;

        if (params[0].equals("NEWS_CONNECT") == true)
        {
            DebugLog.log("+-------------------------------");
            DebugLog.log("|GvNewsNet: Connect ");
            DebugLog.log("+-------------------------------");

            result = excutePost(HostResolver.resolve(HostResolver.connectHost), NewsDataManager.getInstance().buildImpressionQuery());

            if (result != null)
                NewsDataManager.getInstance().removePref("totalImpressions");
        }
        else if (params[0].equals("NEWS_DATA_REQUEST") == true)
        {
            DebugLog.log("+-------------------------------");
            DebugLog.log("|GvNewsNet: Request Data ");
            DebugLog.log("+-------------------------------");

            result = excutePost(HostResolver.resolve(HostResolver.dataHost), NewsDataManager.getInstance().buildDataQuery());
        }

        return result;

    }

    @Override
    protected final void onPostExecute(String result)
    {
        DebugLog.log("+-------------------------------");
        DebugLog.log("|GvNewsNet:onPostExecute result: " + result);
        DebugLog.log("+-------------------------------");

        NewsDataManager.getInstance().handleNewsResponse(result);
    }
}
