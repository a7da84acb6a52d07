package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.device.DebugLog;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private final IntegrityChecker checker;

	ExitClickListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exit(checker);
	}

	static void exit(IntegrityChecker checker) {
		DebugLog.log("|\tIntegrityChecker exit");
		GvActivity.isForceToClose = true;
		((Activity) checker.context).finish();
	}
}
