package com.rentevo.nexus2.live;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Logs in to the Live server with {id, password} ("none","none" checks the device's login)
public final class LiveNetTask extends AsyncTask<String, Void, String>
{
	private final Activity activity;

	public LiveNetTask(Activity _activity)
	{
		this.activity = _activity;
	}

	@Override
	protected final String doInBackground(String... params)
	{
		HttpURLConnection cn = null;
		try
		{
			// params[0] is the id and params[1] the password; both, and the device uuid, go
			// through LiveManager.encode.
			String body = "id=" + LiveManager.encode(params[0]) + "&password=" + LiveManager.encode(params[1]) + "&uuid=" + LiveManager.encode(DeviceUuidFactory.getInstance(this.activity).getUuid());
			cn = (HttpURLConnection) new URL("https://live-service.example/live/login.php").openConnection();
			cn.setDoOutput(true);
			cn.setConnectTimeout(30000);
			cn.setReadTimeout(30000);
			cn.setRequestMethod("POST");
			cn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = cn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			// Lines are joined without separators and then trimmed, so line breaks are lost.
			BufferedReader br = new BufferedReader(new InputStreamReader(cn.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			br.close();
			return sb.toString().trim();
		}
		catch (Exception e)
		{
			System.out.println("+-------------------------------");
			System.out.println("|	LiveNetTask Exception	 " + e.toString());
			System.out.println("+-------------------------------");
			// Any failure, including an HTTP error status that makes getInputStream throw, yields
			// null.
			return null;
		}
		finally
		{
			if (cn != null)
				cn.disconnect();
		}
	}

	@Override
	protected final void onPostExecute(String result)
	{
		System.out.println("+-------------------------------");
		System.out.println("|	LiveNetTask result	 " + result);
		System.out.println("+-------------------------------");

		// A failed login keeps the previous loginString.
		if (result != null)
		{
			LiveManager.getInstance().loginString = result;
		}
	}
}
