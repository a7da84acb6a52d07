package com.rentevo.nexus2.live;

import android.view.View;

public final class ShowButtonTask implements Runnable
{
	private final LiveManager manager;

	public ShowButtonTask(LiveManager _manager)
	{
		this.manager = _manager;
	}

	@Override
	public final void run()
	{
		this.manager.liveButton.setVisibility(View.VISIBLE);
	}
}
