/*
 * Attaches the news view's flipper unless a child with id 565 is already found, then raises the
 * close button so it draws above the flipper.
 */
package com.rentevo.lib.auth;

final class AddFlipperTask implements Runnable
{

    private NewsAddressView addressView;

    AddFlipperTask(NewsAddressView addressView) {
        this.addressView = addressView;
    }

    public final void run() {
        if (addressView.findViewById(565) == null) {
            addressView.addView(addressView.flipper);
        }
        addressView.closeButton.bringToFront();
    }
}
