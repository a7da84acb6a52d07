/*
 * Sets the address view's visibility to 0; show() posts it for type 2 and for qualifying type 1.
 */
package com.rentevo.lib.auth;

final class ShowViewTask implements Runnable
{

    private NewsAddressView addressView;

    ShowViewTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        addressView.setVisibility(0);
    }
}
