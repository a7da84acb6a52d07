/*
 * Selects the first tab: clears the pager's selection, marks the first button and loads pages[0]
 * into the shared web view.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
	
	private PagerView pager;

	FirstTabClickListener(PagerView pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View v) {
		pager.clearSelection();
		pager.firstPageButton.setSelected(true);
		pager.webView.loadBanner(pager.pages[0]);
	}
}
