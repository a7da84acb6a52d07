package com.rentevo.lib.auth;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class BottomSlideOutListener implements Animation.AnimationListener
{

    NewsAddressView addressView;

    BottomSlideOutListener(NewsAddressView addressView) {
        this.addressView = addressView;
    }
    public final void onAnimationEnd(Animation animation) {
        // Only position 1 is bottom-anchored; every other position is handled by
        // TopSlideOutListener.
        if (addressView.position == 1) {
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)addressView.getLayoutParams();
            layoutparams.bottomMargin = NewsAddressView.scalePx(-120F);
            addressView.setLayoutParams(layoutparams);
            addressView.uiHandler.postDelayed(new ShowBottomButtonTask(this), 500L);
        }
    }
    public final void onAnimationRepeat(Animation animation) {
    }
    public final void onAnimationStart(Animation animation) {
    }
}
