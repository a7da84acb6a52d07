package com.rentevo.nexus2.live;

final class LoginRunnable implements Runnable
{
	private final LiveManager manager;

	LoginRunnable(LiveManager _manager)
	{
		this.manager = _manager;
	}

	@Override
	public final void run()
	{
		new RequestLoginDialogTask(this.manager, null).run();
	}
}
