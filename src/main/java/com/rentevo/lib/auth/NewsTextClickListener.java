package com.rentevo.lib.auth;

import android.view.View;
import android.widget.FrameLayout;

final class NewsTextClickListener implements View.OnClickListener
{

    private NewsAddressView addressView;

    NewsTextClickListener(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void onClick(View view) {
        System.out.println("Click buttonNewsTxt");
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)addressView.getLayoutParams();
        // Position 1 is anchored to the bottom edge and every other position to the top, matching
        // the two slide-out listeners.
        if (addressView.position == 1) {
            if (layoutparams.bottomMargin != 0) {
                addressView.openBanner();
            } else {
                addressView.uiHandler.post(new CloseBannerTask(addressView));
            }
        } else if (layoutparams.topMargin != 0) {
            addressView.openBanner();
        } else {
            addressView.uiHandler.post(new CloseBannerTask(addressView));
        }
    }
}
