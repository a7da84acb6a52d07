/*
 * Sets the news button's visibility back to 0, reaching the view through the TopSlideOutListener
 * it holds.
 */
package com.rentevo.lib.auth;

final class ShowTopButtonTask implements Runnable
{
    private TopSlideOutListener listener;

    ShowTopButtonTask(TopSlideOutListener listener) {
        this.listener = listener;
    }
    public final void run() {
        listener.addressView.newsButton.setVisibility(0);
    }
}
