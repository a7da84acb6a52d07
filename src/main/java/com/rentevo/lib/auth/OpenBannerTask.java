/*
 * Opens a type 2 banner. It clears the margin that kept the banner beyond its edge, plays the
 * slide-in animation for its position and hides the news button. It then shows the first banner
 * that still has volume, spends one unit of that banner's volume and starts auto rotation. It also
 * cancels any pending redisplay, since the banner is now open.
 */
package com.rentevo.lib.auth;

import android.widget.FrameLayout;

import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.BannerItem;

final class OpenBannerTask implements Runnable
{

    private NewsAddressView addressView;

    OpenBannerTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        System.out.println("openNewsBanner");
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)addressView.getLayoutParams();
        if (addressView.position == 1) {
            layoutparams.bottomMargin = 0;
		    addressView.setLayoutParams(layoutparams);
            addressView.startAnimation(addressView.slideUpAnimation);
        } else {
            layoutparams.topMargin = 0;
            addressView.setLayoutParams(layoutparams);
            addressView.startAnimation(addressView.slideDownAnimation);
        }
        // ShowTopButtonTask and ShowBottomButtonTask set this back to 0.
        addressView.newsButton.setVisibility(4);
        addressView.firstNewIndex = 0;
        // Relies on populateFlipper having added one BannerButton per id. Counts of [0, 0, 3] pick
        // index 2; if every count is 0, the index stays 0.
        int i = addressView.bannerIds.length;
        // Start with the first banner whose volume count is not used up
        for (int j = 0; j < i; j++) {
            if (((BannerButton)addressView.flipper.getChildAt(j)).bannerInfo.volumeCount != 0) {
                addressView.firstNewIndex = j;
                break;
            }
        }
        BannerItem bannerdataitem = ((BannerButton)addressView.flipper.getChildAt(addressView.firstNewIndex)).bannerInfo;
        if (addressView.layoutType == 2) {
            addressView.flipper.setDisplayedChild(addressView.firstNewIndex);
            DebugLog.log("openNewsBanner");
            DebugLog.log((new StringBuilder("firstIdx = ")).append(addressView.firstNewIndex).toString());
            DebugLog.log((new StringBuilder("idSize = ")).append(i).toString());
            DebugLog.log((new StringBuilder("addressObj.autoRollingPeriod = ")).append(addressView.addressData.autoRolling).toString());
            if (bannerdataitem != null) {
                bannerdataitem.decreaseVolumeCount();
            }
            // Rotation needs at least two banners and a period of 5 seconds or more; a period of 8
            // gives an 8000 ms flip interval.
            if (i > 1 && addressView.addressData.autoRolling >= 5) {
                addressView.flipper.setFlipInterval(1000 * addressView.addressData.autoRolling);
                addressView.flipper.startFlipping();
            }
            DebugLog.log((new StringBuilder("addressObj.autoRollingPeriod = ")).append(addressView.addressData.autoRolling).toString());
            // Removing the shared redisplayTask drops a reopen that an earlier close queued, so it
            // cannot fire while the banner is open.
            addressView.timerHandler.removeCallbacks(addressView.redisplayTask);
        }
    }
}
