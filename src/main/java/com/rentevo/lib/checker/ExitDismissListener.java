package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnDismissListener {
	private final IntegrityChecker checker;

	ExitDismissListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		ExitClickListener.exit(checker);
	}
}
