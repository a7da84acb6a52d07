/*
 * Sets the whole address view's visibility to 4, but only when it is currently 0; hide() posts it.
 */
package com.rentevo.lib.auth;

final class HideButtonTask implements Runnable
{

    private NewsAddressView addressView;

    HideButtonTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        if (addressView.selfView.getVisibility() == 0) {
            addressView.selfView.setVisibility(4);
        }
    }
}
