/*
 * Constructing one only creates an HttpClient; the context is unused.
 */
package com.tapjoy;

import android.content.Context;

public final class CacheWarmer
{
	public CacheWarmer(Context context){
		new HttpClient();
	}
}
