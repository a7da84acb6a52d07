/*
 * Selects the second tab: clears the selection, marks the second button and loads pages[1]. The
 * pager needs at least two pages.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {
	
	private PagerView pager;

	SecondTabClickListener(PagerView pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View v) {
		pager.clearSelection();
		pager.secondPageButton.setSelected(true);
		pager.webView.loadBanner(pager.pages[1]);
	}
}
