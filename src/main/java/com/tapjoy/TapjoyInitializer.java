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
	
	/**
	 * ConnectSession starts its connect thread first, so that call may already be running while
	 * the three helpers below are built.
	 */
	public static void initializeServices(Context context, String appID, String clientSecret)
	{
		new TapjoyInitializer(context, appID, clientSecret);
		new AppContextHolder(context);
		new CacheWarmer(context);
		new Base64DecodeTable(context);
	}
}
