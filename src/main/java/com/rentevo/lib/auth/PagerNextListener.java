/*
 * Click handler for the third page tab: it deselects every tab, selects the third one and loads
 * pages[2] into the banner web view.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class PagerNextListener implements View.OnClickListener {

	PagerNextListener(PagerView pagerView) {
		this.pager = pagerView;
	}

	private PagerView pager;

	@Override
	public final void onClick(View view) {
		pager.clearSelection();
		pager.thirdPageButton.setSelected(true);
		pager.webView.loadBanner(pager.pages[2]);
	}
}
