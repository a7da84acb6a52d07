/*
 * Sets the news button's visibility back to 0, reaching the view through its
 * BottomSlideOutListener.
 */
package com.rentevo.lib.auth;

final class ShowBottomButtonTask implements Runnable
{

	private BottomSlideOutListener listener;

	ShowBottomButtonTask(BottomSlideOutListener listener) {
		this.listener = listener;
	}
	public final void run() {
		listener.addressView.newsButton.setVisibility(0);
	}
}
