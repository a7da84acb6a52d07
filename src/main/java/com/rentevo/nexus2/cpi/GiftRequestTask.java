/*
 * Runs gift-service calls off the UI thread. doInBackground passes its string parameters to
 * handleTask, which picks a request by the first parameter. Every request goes through
 * fetchSignedResponse, which encrypts a JSON payload into the URL, performs a GET and returns the
 * trimmed body. A gift reply is decrypted and then confirmed to the server by a second task.
 * onPostExecute hands any result not ending in "END" to the listener as JSON, and a connect-info
 * reply updates CpiManager.offerwallEnabled and its config.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftRequestTask extends AsyncTask
{
	/**
	 * Null when the no-argument constructor is used, as for the confirmation task; onPostExecute
	 * then reports nothing.
	 */
	private GiftListener listener;

	public GiftRequestTask()
	{
		super();
	}

	public GiftRequestTask(GiftListener listener)
	{
		super();

		this.listener = listener;
	}

	/**
	 * requestGift는 서버에서 선물 정보를 받아옴
	 * 
	 */
	private static String requestGift()
	{
		String requestGiftUrl = "https://gift-service.example/gv_request_gift?put=";
		String result = null;

		// The reply must hold three "|"-separated tokens; with fewer, nextToken throws
		// NoSuchElementException, which is caught below and leaves result null.
		String response = fetchSignedResponse(requestGiftUrl, CpiManager.buildRequestJson("CPI_REQUEST_GIFT"));

		if (response != null)
		{
			try
			{
				String tokens[] = new String[3];
				StringTokenizer st = new StringTokenizer(response, "|");
				tokens[0] = st.nextToken(); // tokens[0] : encrypted gift data
				tokens[1] = st.nextToken(); // tokens[1] : first cipher key
				tokens[2] = st.nextToken(); // tokens[2] : second cipher key

				CryptoHelper cipher = new CryptoHelper(tokens[1], tokens[2]);
				// The decrypted bytes are trimmed, so padding or trailing whitespace does not
				// reach the JSON parse in onPostExecute.
				result = new String(cipher.decrypt(tokens[0])).trim();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Only a non-empty plaintext is confirmed, by a listener-less task given
			// ("CPI_RESULT_GIFT", result); this task still returns the plaintext to its own
			// onPostExecute.
			if (result != null && result.equals("") == false)
				new GiftRequestTask().execute(new String[] { "CPI_RESULT_GIFT", result });
		}
		// Null when there was no reply or decryption failed; onPostExecute turns that into
		// onGetGiftFailed("ERROR").
		return result;
	}

	/**
	 * Encrypts params into the request url, sends it and returns the trimmed
	 * response body, or null on failure.
	 */
	private static String fetchSignedResponse(String url, JSONObject params)
	{
		String returnString = null;
		InputStream is = null;
		StringBuffer strBuff = new StringBuffer();
		HttpURLConnection cn = null;

		try
		{
			// The JSON is URL-encoded first and that encoded text is then encrypted, so the server
			// has to decrypt and then URL-decode.
			String encodedValue = URLEncoder.encode(params.toString(), "UTF-8");

			// make a random user defined key
			byte[] randomKey = new byte[16];
			// Sixteen fresh random bytes per call give a 32-character hex key, so each request is
			// encrypted with a different key.
			new SecureRandom().nextBytes(randomKey);
			MessageDigest md = MessageDigest.getInstance("MD5");

			String userDefinedKey = CryptoHelper.toHex(randomKey);
			// The second key is the hex MD5 of appKey, also 32 characters; both keys travel as
			// "&k=" + userKey + "|" + serverKey after the hex ciphertext.
			String serverDefinedKey = CryptoHelper.toHex(md.digest(CpiManager.appKey.getBytes("UTF-8")));

			// encrypt it
			CryptoHelper cipher = new CryptoHelper(userDefinedKey, serverDefinedKey);
			byte[] encrypted = cipher.encrypt(encodedValue);

			// make url
			String encryptedValue = CryptoHelper.toHex(encrypted);

			strBuff.delete(0, strBuff.length());
			strBuff.append(url).append(encryptedValue);
			strBuff.append("&k=").append(userDefinedKey).append("|").append(serverDefinedKey);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		// URL building is finished before this block, so an encoding failure returns null without
		// opening any connection.
		try
		{
			cn = (HttpURLConnection) new URL(strBuff.toString()).openConnection();
			cn.setDoInput(true);
			cn.setDoOutput(true);
			cn.setConnectTimeout(30000);
			cn.setReadTimeout(30000);
			cn.setRequestMethod("GET");
			cn.connect();
			// Forces the request; for an error status getInputStream throws IOException, which the
			// catch turns into null.
			cn.getResponseCode();

			is = new BufferedInputStream(cn.getInputStream());
			// The body is read in 3 KB chunks until -1 into memory and decoded with the platform
			// default charset.
			byte[] buff = new byte[3 * 1024];
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int length;
			while ((length = is.read(buff)) != -1)
				body.write(buff, 0, length);
			returnString = body.toString().trim();
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// Runs on every path, including the early null return, so the stream is closed and the
			// connection released.
			try
			{
				if (is != null)
					is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (cn != null)
				cn.disconnect();
		}
		return returnString;
	}

	private static String handleTask(String... params)
	{
		// Dispatches on params[0]; an unknown command falls through and returns "END".
		if (params[0].equals("CPI_CONNECT_INFO") == true)
		{
			String requestQueryUrl = "https://gift-service.example/gv_connect?put=";
			String response = fetchSignedResponse(requestQueryUrl, CpiManager.buildRequestJson("CPI_CONNECT_INFO"));
			if (response == null)
			{
				return "FAILE";
			}
			String result = "FAILE";
			try
			{
				// The reply is a status character, one separator, then a number; "1|30" enables
				// the offerwall with config 30. A reply such as "0" throws at substring(2, 1), so
				// "FAILE" is returned and the flag stays as it was.
				String status = response.substring(0, 1);
				result = response.substring(2, response.length());

				if (status.equals("1"))
				{
					CpiManager.offerwallEnabled = true;
				}
				else
				{
					CpiManager.offerwallEnabled = false;
				}
			}
			catch (Exception e)
			{
				return result;
			}
			try
			{
				// A non-numeric value such as "1|x" sets config 0 but keeps the parsed flag;
				// either way this branch ends with "END".
				CpiManager.setConfig(CpiManager.offerwallEnabled, Integer.parseInt(result));
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				CpiManager.setConfig(CpiManager.offerwallEnabled, 0);
			}
		}
		else if (params[0].equals("CPI_REQUEST_GIFT") == true)
		{
			return requestGift();
		}
		else if (params[0].equals("CPI_RESULT_GIFT") == true)
		{
			try
			{
				// The confirmation is sent only while getStatus() returns 0, and its reply is
				// ignored.
				if (CpiManager.getStatus() == 0)
				{
					JSONObject json = new JSONObject(params[1]);

					// send the result of the gifts to the server
					String resultGiftUrl = "https://gift-service.example/gv_confirm?put=";
					fetchSignedResponse(resultGiftUrl, json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return "END";
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The cast works because execute is given a String[], which becomes the varargs array
		// itself.
		return handleTask((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object response)
	{
		String result = (String) response;

		if (result != null)
		{
			// fire the event
			if (listener != null)
			{
				// skip the "END" results of the other requests
				if (result.endsWith("END") == false)
				{
					try
					{
						JSONObject json = new JSONObject(result);
						listener.onGetGift(json);
					}
					catch (JSONException e)
					{
						listener.onGetGiftFailed("JSONException");
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// fire the event
			if (listener != null)
			{
				listener.onGetGiftFailed("ERROR");
			}
		}
	}
}
