package com.rentevo.common;

import android.os.Handler;
import android.os.Message;

final class FlurryHandler extends Handler {
	FlurryHandler(FlurryHelper helper) {

	}

	@Override
	public final void handleMessage(Message msg) {
		FlurryEvent event = (FlurryEvent) msg.obj;

		if (event.params == null) {
			com.flurry.android.d.a(event.eventName);
		} else {
			com.flurry.android.d.a(event.eventName, event.params);
		}

		super.handleMessage(msg);
	}
}
