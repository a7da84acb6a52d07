/*
 * Saves that the user accepted the terms, then creates a ProfileSender, hands it the context and
 * starts it with "0". The owner view is not kept; only the context is.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.checker.ProfileSender;

final class AgreeClickListener implements View.OnClickListener {
	
	private final Context appContext;

	AgreeClickListener(DrmAuthView owner, Context context) {
		appContext = context;
	}

	@Override
	public final void onClick(View v) {
		
		// The agreement flag is stored before the sender is created or started.
		GameSettings.setTermsAgreed(appContext, true);
		
		ProfileSender profileSender = new ProfileSender();
		profileSender.init(appContext);
		profileSender.execute(new String[] {"0"});
	}
}
