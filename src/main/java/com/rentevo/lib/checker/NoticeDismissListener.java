package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class NoticeDismissListener implements DialogInterface.OnDismissListener {
	private final IntegrityChecker checker;

	NoticeDismissListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		ExitClickListener.exit(checker);
	}
}
