/*
 * Slides the news banner out of view, using the animation opposite to the one OpenBannerTask used
 * for the same position.
 */
package com.rentevo.lib.auth;

final class CloseBannerTask implements Runnable
{
    private NewsAddressView addressView;
    CloseBannerTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }
    public final void run() {
        addressView.getLayoutParams();
        if (addressView.position == 1)
            addressView.startAnimation(addressView.slideDownAnimation);
        else
            addressView.startAnimation(addressView.slideUpAnimation);
        if (addressView.layoutType == 2) {
            addressView.flipper.stopFlipping();
            // setRedisplayTimer raises any rate under 60 to 60 seconds before it queues the
            // reopen.
            addressView.setRedisplayTimer(addressView.addressData.redisplayRate);
        }
        System.out.println("closeNewsBanner");
    }
}
