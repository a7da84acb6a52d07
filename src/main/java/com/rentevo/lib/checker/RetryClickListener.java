package com.rentevo.lib.checker;

import android.content.DialogInterface;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.device.DebugLog;

final class RetryClickListener implements DialogInterface.OnClickListener {
	private final IntegrityChecker checker;

	RetryClickListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DebugLog.log("|\tIntegrityChecker retry");
		checker.canContinue = true;
		GvActivity.pend = true;
		new IntegrityChecker(checker.context).execute(new String[] { "ics" });
	}
}
