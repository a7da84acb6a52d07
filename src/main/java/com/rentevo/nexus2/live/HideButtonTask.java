package com.rentevo.nexus2.live;

import android.view.View;

public final class HideButtonTask implements Runnable
{
	private final LiveManager manager;

	public HideButtonTask(LiveManager _manager)
	{
		this.manager = _manager;
	}

	@Override
	public final void run()
	{
		this.manager.liveButton.setVisibility(View.GONE);
	}
}
