/*
 * On each tap, creates a new ProfileSender, initialises it with the stored context and executes it
 * with the single argument "1".
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.checker.ProfileSender;

final class YesClickListener implements View.OnClickListener {
	
	private final Context context;
	
	YesClickListener(DrmAuthView view, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		ProfileSender profileSender = new ProfileSender();
		profileSender.init(context);
		profileSender.execute(new String[] {"1"});
	}
}
