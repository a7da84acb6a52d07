/*
 * A click builds and shows an alert asking the user to agree to the service terms and the
 * personal-data collection notice. Its only button is OK, whose listener does nothing more.
 */
package com.rentevo.lib.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class AgreementDialogClickListener implements View.OnClickListener {
	
	private final Context context;
	
	AgreementDialogClickListener(DrmAuthView view, Context context) {
		this.context = context;
	}
	
	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = 
			new AlertDialog.Builder(context);
		builder.setTitle("약관 동의");
		builder.setMessage("서비스 이용약관 및 개인정보 수집 및 이용안내에 동의해 주세요");
		builder.setPositiveButton("OK", new DialogOkListener(this));
		AlertDialog alert = builder.create();
		// Not cancelable, so back or an outside tap cannot close it; only OK does.
		alert.setCancelable(false);
		alert.show();
	}
}
