package com.rentevo.lib.auth;

import android.view.View;
import android.view.animation.Animation;

final class FlipperAnimationListener implements Animation.AnimationListener
{

    private NewsAddressView addressView;

    FlipperAnimationListener(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void onAnimationEnd(Animation animation) {
        View currentView = addressView.flipper.getCurrentView();
        // Children that are not BannerButtons are neither skipped nor counted.
        if (currentView instanceof BannerButton) {
            if (((BannerButton)currentView).getDrawable() == null) {
                addressView.flipper.showNext();
            } else {
                ((BannerButton)currentView).bannerInfo.increaseImpressionCount();
            }
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
