package com.rentevo.nexus2.live;

import android.content.DialogInterface;

// Closes the dialog without doing anything else
final class NoOpClickListener implements DialogInterface.OnClickListener
{
	NoOpClickListener(RentevoLiveActivity activity)
	{
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
