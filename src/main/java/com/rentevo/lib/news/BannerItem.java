/*
 * Builds one banner record from a server JSON object and keeps its display quota in step with
 * values saved per banner id through NewsDataManager preferences. The keys are the banner id
 * followed by "TargetVolume", "VolumeCount" or "ImpressionCount". When the received DISPLAY_VOLUME
 * differs from the saved target, the remaining count is reset to it. For type 2 the image at URL
 * is downloaded and saved as a PNG named by the banner id. The two counter methods change a field
 * and write it back under the same key.
 */
package com.rentevo.lib.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.device.DebugLog;

public final class BannerItem {
	/**
	 * Only the value 2 changes behaviour here; it enables the local image copy.
	 */
	private int type;
	public String bannerId;			
	public String pushResponseCode;	
	public String logUrl;
	public String url; 				
	public int priority;			
	public int displayVolume;		
	/**
	 * Changed only by increaseImpressionCount, which also persists it.
	 */
	private int impressionCount;	
	/**
	 * Remaining displays; decreaseVolumeCount never lets it go below zero.
	 */
	public int volumeCount;	
	
	public BannerItem (int bannerType, JSONObject banner) {
		type = bannerType;	
        
		// A null banner leaves every field at its default and reads or writes no preferences.
		if (banner != null) {
			try {
				// A missing key throws JSONException, so fields read before it stay set while the
				// preference sync and the image download are skipped.
				bannerId = banner.getString("BANNER_ID");
				pushResponseCode = banner.getString("PUSH_RESPONSE_CD");
				logUrl = banner.getString("LOG_URL");
				url = banner.getString("URL");
				priority = banner.getInt("PRIORITY");
				displayVolume = banner.getInt("DISPLAY_VOLUME");

				// savedTargetVolume check
				int savedTargetVolume = NewsDataManager.getInstance().getIntPref(bannerId + "TargetVolume");
				volumeCount = NewsDataManager.getInstance().getIntPref(bannerId + "VolumeCount");
				impressionCount = NewsDataManager.getInstance().getIntPref(bannerId + "ImpressionCount");
				
				// Example: saved target 5, server sends 3, so the target becomes 3 and volumeCount
				// resets to 3. When they match, the persisted count is kept, so displays already
				// used survive a restart.
				if (savedTargetVolume != displayVolume) {
					NewsDataManager.getInstance().putIntPref(bannerId + "TargetVolume", displayVolume);
					volumeCount = displayVolume;
					NewsDataManager.getInstance().putIntPref(bannerId + "VolumeCount", volumeCount);
				}
				
				DebugLog.log("type: " + type);
				DebugLog.log("bannerId: " + bannerId);
				DebugLog.log("pushResponseCode: " + pushResponseCode);
				DebugLog.log("logUrl: " + logUrl);
				DebugLog.log("url: " + url);
				DebugLog.log("priority: " + priority);
				DebugLog.log("displayVolume: " + displayVolume);
				
				// banner type 2 keeps a local copy of the image
				if (type == 2) {
					String imageUrl = NewsDataManager.getInstance().getStringPref(bannerId);
					// A download runs when no URL is stored, when the stored URL differs, or when
					// no file exists for this id.
					if (imageUrl == null || !imageUrl.equals(url) || !NewsDataManager.getInstance().hasFile(bannerId)) {
						DebugLog.log("+<<<<<<<<<<<<<<<<<<<<<<<<downLoadImage>>>>>>>>>>>>>>>>>>>>>>>>>");
						// 새로운 url로 바뀐경우 응답된 노출횟수를 적용한다.
						volumeCount = displayVolume;
						NewsDataManager.getInstance().putIntPref(bannerId + "VolumeCount", volumeCount);
						
						// The URL is stored before the download is tried, whether or not it
						// succeeds.
						NewsDataManager.getInstance().putStringPref(bannerId, url);
						Bitmap bitmap = downloadBitmap(url);
						
						if (bitmap != null) {
							int result = NewsDataManager.getInstance().savePngFile(bitmap, bannerId);
							// A nonzero result from savePngFile counts as failure, and the file
							// for this id is removed.
							if (result != 0) {
								NewsDataManager.getInstance().removePngFile(bannerId);
							}
						}
						else {
							NewsDataManager.getInstance().removePngFile(bannerId);
						}
					}
				}
			} catch (NumberFormatException e) {
				// Only priority and displayVolume are reset; the other fields keep what was read.
				priority = 0;
				displayVolume = 0;
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			DebugLog.log("+--------------------------");
		}
	}
	
	/**
	 * Runs on the calling thread, so the constructor waits on the network. Returns null on a
	 * malformed URL, an I/O error, or data that BitmapFactory cannot decode.
	 */
	private static Bitmap downloadBitmap(String urlValue) {
        URL url;
        Bitmap bitmap = null;
        try {
            url = new URL(urlValue);
            InputStream is = url.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (MalformedURLException e) {
        	e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
	
	/**
	 * Clamped at zero, so calls at zero leave it at zero; each call persists the result.
	 */
	public final void decreaseVolumeCount() {
		volumeCount--;
		if (volumeCount <= 0) 
			volumeCount = 0;
		
		NewsDataManager.getInstance().putIntPref(bannerId + "VolumeCount", volumeCount);
		
		DebugLog.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
		DebugLog.log("|\tbannerId\t " + bannerId);
		DebugLog.log("|\tDecrease VolumeCount\t " + volumeCount);
		DebugLog.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");
	}

	/**
	 * No upper bound; each call writes the new value to preferences.
	 */
	public final void increaseImpressionCount() {
		impressionCount++;
		
		NewsDataManager.getInstance().putIntPref(bannerId + "ImpressionCount", impressionCount);
		
		DebugLog.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
		DebugLog.log("|\tbannerId\t " + bannerId);
		DebugLog.log("|\timpressionCount\t " + impressionCount);
		DebugLog.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");
	}
}
