package com.rentevo.lib;

import android.content.DialogInterface;

// Dismiss of DrmMessageHandler's server message: go on to the game, or exit
final class MessageDismissListener implements DialogInterface.OnDismissListener {

	private final GvDrmActivity activity;
	private final boolean exit;

	MessageDismissListener(GvDrmActivity activity, boolean exit) {
		this.activity = activity;
		this.exit = exit;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (exit) {
			activity.finish();
		} else {
			activity.callGameActivitIntent();
		}
	}
}
