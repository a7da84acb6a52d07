package com.rentevo.nexus2.live;

import android.os.AsyncTask;

// Waits a moment, then loads the Live page into the activity
final class DelayedFinishTask extends AsyncTask<Integer, Void, Void>
{
	private final RentevoLiveActivity activity;

	DelayedFinishTask(RentevoLiveActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	protected final Void doInBackground(Integer... params)
	{
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		RentevoLiveActivity.loadLivePage(this.activity);
	}
}
