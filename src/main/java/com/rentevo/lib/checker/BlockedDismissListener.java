package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class BlockedDismissListener implements DialogInterface.OnDismissListener {
	private final IntegrityChecker checker;

	BlockedDismissListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		ExitClickListener.exit(checker);
	}
}
