package com.rentevo.lib.auth;

import com.rentevo.lib.news.NewsDataManager;

final class RedisplayTimerTask implements Runnable
{

    private NewsAddressView addressView;

    RedisplayTimerTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        if (addressView.enabled) {
            addressView.openBanner();
        } else {
            // The key is the address id followed by isNewNews, so id 7 gives 7isNewNews.
            NewsDataManager.getInstance().putIntPref((new StringBuilder(String.valueOf(addressView.addressId))).append("isNewNews").toString(), 1);
        }
    }
}
