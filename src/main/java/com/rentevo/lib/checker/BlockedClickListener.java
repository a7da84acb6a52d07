package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class BlockedClickListener implements DialogInterface.OnClickListener {
	private final IntegrityChecker checker;

	BlockedClickListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ExitClickListener.exit(checker);
	}
}
