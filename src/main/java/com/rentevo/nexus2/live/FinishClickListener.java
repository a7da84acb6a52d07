package com.rentevo.nexus2.live;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{
	private final RentevoLiveActivity activity;

	FinishClickListener(RentevoLiveActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		this.activity.finish();
	}
}
