/*
 * Dispatches event 18 with null and 0 through the shared EventDispatcher on every click; the
 * constructor argument is not kept.
 */
package com.rentevo.lib.auth;

import android.view.View;

import com.rentevo.lib.data.EventDispatcher;

final class ZenPointsClickListener implements View.OnClickListener
{

    ZenPointsClickListener(DrmAuthView drmauthview) {
	}

	public final void onClick(View v) {
        EventDispatcher.getInstance().dispatch(18, null, 0);
    }
}
