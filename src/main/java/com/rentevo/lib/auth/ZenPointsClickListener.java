package com.rentevo.lib.auth;

import android.view.View;

import com.rentevo.lib.core.EventDispatcher;

final class ZenPointsClickListener implements View.OnClickListener
{

    ZenPointsClickListener(DrmAuthView drmauthview) {
	}

	public final void onClick(View v) {
        EventDispatcher.getInstance().dispatchEvent(18, null, 0);
    }
}
