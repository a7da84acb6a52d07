/*
 * For layout types other than 2, has the BannerContainer build its pages on the UI handler's
 * thread.
 */
package com.rentevo.lib.auth;

final class ShowInnerViewTask implements Runnable
{

    private NewsAddressView addressView;

    ShowInnerViewTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        addressView.innerView.setUpPages();
    }
}
