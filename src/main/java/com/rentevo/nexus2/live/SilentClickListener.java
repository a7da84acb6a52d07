package com.rentevo.nexus2.live;

import android.content.DialogInterface;

// Closes the dialog without doing anything else
final class SilentClickListener implements DialogInterface.OnClickListener
{
	SilentClickListener(RentevoLiveActivity activity)
	{
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
