/*
 * Handles close button clicks by posting a CloseBannerTask for the same view to its UI handler.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class NewsButtonClickListener implements View.OnClickListener
{

    private NewsAddressView addressView;

    NewsButtonClickListener(NewsAddressView addressView) {
        this.addressView = addressView;
    }
    
    public final void onClick(View view) {
        addressView.uiHandler.post(new CloseBannerTask(addressView));
    }
}
