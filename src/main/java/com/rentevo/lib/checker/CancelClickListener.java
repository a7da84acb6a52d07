package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final IntegrityChecker checker;

	CancelClickListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ExitClickListener.exit(checker);
	}
}
