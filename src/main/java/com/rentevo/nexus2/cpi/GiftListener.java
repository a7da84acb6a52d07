package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface GiftListener
{
	void onGetGift(JSONObject gift);

	void onGetGiftFailed(String reason);
}
