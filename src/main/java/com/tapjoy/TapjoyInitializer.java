package com.tapjoy;

import android.content.Context;

/**
 * This class hosts an initialization function to be called once for each app.
 */
public final class TapjoyInitializer
{
	private TapjoyInitializer(Context context, String appID, String clientSecret)
	{
		ConnectSession.initialize(context, appID, clientSecret);
	}
	
	public static void initializeServices(Context context, String appID, String clientSecret)
	{
		TapjoyInitializer unused = new TapjoyInitializer(context, appID, clientSecret);
		AppContextHolder unused2 = new AppContextHolder(context);
		CacheWarmer unused3 = new CacheWarmer(context);
		Base64DecodeTable unused4 = new Base64DecodeTable(context);
	}
}
