/*
 * Ends this app's own process whenever a dialog it listens to is dismissed.
 */
package com.rentevo.lib.device;

import android.content.DialogInterface;

final class DrmHandler implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dlg) {
		DebugLog.log("|\tsetOnDismissListener.  OK");

		// Logged first, since killing the process stops everything after it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
