package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class NoticeClickListener implements DialogInterface.OnClickListener {
	private final IntegrityChecker checker;

	NoticeClickListener(IntegrityChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ExitClickListener.exit(checker);
	}
}
