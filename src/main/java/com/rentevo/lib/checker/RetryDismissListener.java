package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class RetryDismissListener implements DialogInterface.OnDismissListener {
	private final IntegrityChecker checker;

	RetryDismissListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!checker.canContinue) {
			ExitClickListener.exit(checker);
		}
	}
}
