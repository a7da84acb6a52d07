package com.rentevo.lib.auth;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class TopSlideOutListener implements Animation.AnimationListener
{

    NewsAddressView addressView;

    TopSlideOutListener(NewsAddressView addressView) {
        this.addressView = addressView;
    }
    public final void onAnimationEnd(Animation animation) {
        // Any position other than 1 is top-anchored, mirroring the position 1 branch in
        // BottomSlideOutListener.
        if (addressView.position != 1) {
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)addressView.getLayoutParams();
            layoutparams.topMargin = NewsAddressView.scalePx(-120F);
            addressView.setLayoutParams(layoutparams);
            addressView.uiHandler.postDelayed(new ShowTopButtonTask(this), 500L);
        }
    }
    public final void onAnimationRepeat(Animation animation) {
    }
    public final void onAnimationStart(Animation animation) {
    }
}
