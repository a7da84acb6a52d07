package com.rentevo.nexus2.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Singleton holding the device data and login state of Rentevo Live
public final class LiveManager
{
	private static LiveManager instance;

	public Activity activity;
	public Handler handler;
	public RentevoLiveButton liveButton;
	public LiveHelper eventListener;
	public StringBuffer buffer;
	StringBuffer phoneStringBuffer;

	public String gid;
	public String market;
	public String saleCode;
	public String phoneNumber;
	public String udid;
	public String uuid;
	public String phoneModel;
	public String osVersion;
	public String language;
	public String carrier;
	public String countryCode;
	public String gameVersion;
	public String appType;

	String loginString = "";

	public static synchronized LiveManager getInstance()
	{
		if (instance == null)
		{
			instance = new LiveManager();
		}
		return instance;
	}

	public final String getStartup()
	{
		return "/live/main.php";
	}

	public final void showWebView(String url)
	{
		Intent intent = new Intent(this.activity, RentevoLiveActivity.class);
		intent.putExtra("url", url);
		this.activity.startActivity(intent);
	}

	public final boolean isLogined()
	{
		return this.loginString.length() > 0;
	}

	public final String getLoginString()
	{
		return this.loginString;
	}

	public static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}
}
