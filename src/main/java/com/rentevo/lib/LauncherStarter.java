package com.rentevo.lib;

final class LauncherStarter implements Runnable {

	private final GvDrmActivity activity;

	LauncherStarter(GvDrmActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.startLauncherActivity();
	}
}
