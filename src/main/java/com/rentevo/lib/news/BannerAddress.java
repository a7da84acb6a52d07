package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.checker.GameSettings;

/**
 * Parses one banner group from JSON. bannerIds holds the display order after sorting, and banners
 * maps each id to its BannerItem.
 */
public final class BannerAddress {
	public String[] bannerIds;
	public HashMap banners;
	public int autoRolling;
	public int redisplayRate;
	private String groupId;	
	private int bannerCount; 				
	private int bannerType;			
	
	public BannerAddress (String groupId, JSONObject address) {
		this.groupId = groupId;

		try {
			autoRolling = address.getInt("AUTO_ROLLING");
			redisplayRate = address.getInt("REDISPLAY_RATE");
			bannerType = address.getInt("BANNER_TYPE");
			
			// lastUpdate check
			int savedLastUpdate =  NewsDataManager.getInstance().getIntPref(groupId + "LAST_UPDATE");
			int newLastUpdate = address.getInt("LAST_UPDATE");
			// Any change in LAST_UPDATE from the stored value raises the group's isNewNews flag
			// and stores the new value, so each server change flags the group only once.
			if (savedLastUpdate != newLastUpdate) {
				NewsDataManager.getInstance().putIntPref(groupId + "isNewNews", 1);
				NewsDataManager.getInstance().putIntPref(groupId + "LAST_UPDATE", newLastUpdate);
			}
			
			DebugLog.log("+----------------------------------");
			DebugLog.log("|GvBannerAddress id : " + groupId);
			DebugLog.log("|GvBannerAddress savedLastUpdate : " + savedLastUpdate);
			DebugLog.log("|GvBannerAddress newLastUpdate : " + newLastUpdate);
			DebugLog.log("|GvBannerAddress bannerType : " + bannerType);	
			DebugLog.log("+----------------------------------");
			
			// banners
			JSONArray bannerList;
			bannerList = address.getJSONArray("BANNERS");
			bannerCount = bannerList.length();
			bannerIds = new String[bannerCount];
			banners = new HashMap();
			for (int i = 0; i < bannerCount; i++) {	
				// banner
				JSONObject bannerObj = bannerList.getJSONObject(i);
				bannerIds[i] = bannerObj.getString("BANNER_ID");
    		
				BannerItem banner = new BannerItem(bannerType, bannerObj);
				banners.put(bannerIds[i], banner);
			}
			
			// The sort runs only after every item is built, because it reads each item's
			// volumeCount and pushResponseCode.
			sortByPriority();
			
		} catch (NumberFormatException e) {
			autoRolling = 0;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bubble sort of bannerIds by effective priority, with lower values first. With zero or one
	 * banner, arrayIdx is at most 0 and neither loop runs.
	 */
	public final void sortByPriority() {
		
		//GV_GUID가 발송한 배너가 있는 경우 있을 경우 최우선 순위로 올린다.
		String guid = GameSettings.getEventId();
		
		int arrayIdx = bannerCount-1;
		for(int i=0; i<arrayIdx; i++){
			for(int j=0; j<arrayIdx-i; j++){
				BannerItem banner = (BannerItem) banners.get(bannerIds[j]);
				BannerItem nextBanner = (BannerItem)banners.get(bannerIds[j+1]);
				
				int priority = banner.priority;
				int nextPriority = nextBanner.priority;

				// 소진된 배너는 우선 순위를 낮춘다.
				if (banner.volumeCount == 0) {
					priority = priority + 100;
				}
				if (nextBanner.volumeCount == 0) {
					nextPriority = nextPriority + 100;
				}
			
				// A banner whose pushResponseCode matches the event id gets 0. This overrides the
				// exhausted penalty, so it goes first even with no volume left.
				if(guid != null){
					if(guid.equals(banner.pushResponseCode)) 
						priority = 0;
					if(guid.equals(nextBanner.pushResponseCode))
						nextPriority = 0;    
				}
				
				DebugLog.log("+-----------------------------");
				DebugLog.log("| sortBannerIdByPriority");
				DebugLog.log("| bannerIdString[j]="+bannerIds[j]);
				DebugLog.log("| idObj.priority :"+priority);
				DebugLog.log("| bannerIdString[j+1]="+bannerIds[j+1]);
				DebugLog.log("| idObj2.priority :"+nextPriority);
				DebugLog.log("+-----------------------------");
				
				if(priority > nextPriority){
					String temp = bannerIds[j];
					bannerIds[j] = bannerIds[j+1];
					bannerIds[j+1] = temp; 
				}else if(priority == nextPriority){
					if(bannerIds[j].compareTo(bannerIds[j+1]) < 0){
						String temp = bannerIds[j];
						bannerIds[j] = bannerIds[j+1];
						bannerIds[j+1] = temp;
					}
				} 
			}
		}
		
		DebugLog.log("+----------------------------------");
		DebugLog.log("sortBannerIdByPriority");
		for(int i=0; i< bannerCount; i++){
			DebugLog.log("priorityList[idx]: "+bannerIds[i]);
		}
		DebugLog.log("+----------------------------------");
	}
}
