package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UnlockReceiver extends BroadcastReceiver {

	private final GvActivity activity;

	UnlockReceiver(GvActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// One-shot: it unregisters itself and clears the activity's reference before the game
		// resumes.
		activity.unregisterReceiver(this);
		activity.unlockReceiver = null;
		activity.onGameResume();
	}
}
