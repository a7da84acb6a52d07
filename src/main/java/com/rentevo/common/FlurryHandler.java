/*
 * Takes each queued FlurryEvent off the message and logs it to FlurryAgent, passing the parameter
 * map only when the event has one.
 */
package com.rentevo.common;

import android.os.Handler;
import android.os.Message;

import com.flurry.android.FlurryAgent;

final class FlurryHandler extends Handler {
	FlurryHandler(FlurryHelper helper) {

	}

	@Override
	public final void handleMessage(Message msg) {
		FlurryEvent event = (FlurryEvent) msg.obj;

		if (event.params == null) {
			FlurryAgent.logEvent(event.eventName);
		} else {
			FlurryAgent.logEvent(event.eventName, event.params);
		}

		super.handleMessage(msg);
	}
}
