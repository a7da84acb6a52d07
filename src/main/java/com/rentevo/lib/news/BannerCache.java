/*
 * Keeps one lazily created shared instance whose banner and address fields are open to direct
 * access.
 */
package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;

public final class BannerCache {
	private static BannerCache instance = null;
	HashMap cachedBanners;		
	JSONArray addressList;
	JSONArray bannerList;
	public String[] addressIds;	
	
	/**
	 * Builds the instance on the first call, then returns that same object.
	 */
	public static BannerCache getInstance() {
		if (instance == null) {
			instance = new BannerCache();
		}
		return instance;
	}
}
