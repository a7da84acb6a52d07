/*
 * OK handler for the agreement dialog. It adds no action; the dialog itself closes.
 */
package com.rentevo.lib.auth;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	
	DialogOkListener(AgreementDialogClickListener owner) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
