/*
 * Click handler for the pager's close button that only calls ensureBottomMargin on the pager's
 * owner.
 */
package com.rentevo.lib.auth;

import android.view.View;

final class PagerCloseListener implements View.OnClickListener {
	PagerCloseListener(PagerView pagerView) {
		this.pager = pagerView;
	}

	private PagerView pager;

	@Override
	public final void onClick(View view) {
		pager.owner.ensureBottomMargin();
	}
}
