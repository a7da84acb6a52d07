/*
 * Kills this app's own process when a dialog button is clicked.
 */
package com.rentevo.lib.device;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DebugLog.log("|\tsetNeutralButton.  OK");
		// The which argument is ignored, so any button exits.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
