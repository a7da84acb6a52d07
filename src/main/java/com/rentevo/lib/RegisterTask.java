package com.rentevo.lib;

import android.os.AsyncTask;

final class RegisterTask extends AsyncTask<String, Void, Void> {

	private final GvActivity activity;

	RegisterTask(GvActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(String... params) {
		activity.registerC2DM();
		return null;
	}
}
