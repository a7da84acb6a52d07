/*
 * Dialog button listener that dismisses the dialog whenever any of its buttons is clicked.
 */
package com.tapjoy;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * The handler argument is not kept.
	 */
	DismissClickListener(ActionHandler handler) {
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
