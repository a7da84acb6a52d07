package com.rentevo.nexus2.live;

import android.widget.RadioButton;

import com.rentevo.spermwars2.global.R;

// Loads a category page and, for page events, checks its radio button
final class UpdateCategoryTask implements Runnable
{
	private static final int[] RADIO_IDS = { R.id.liveCategory1, R.id.liveCategory2, R.id.liveCategory3, R.id.liveCategory4 };

	private final RentevoLiveActivity activity;
	private final int category;
	private final boolean isEvent;

	UpdateCategoryTask(RentevoLiveActivity _activity, int _category, boolean _isEvent)
	{
		this.activity = _activity;
		this.category = _category;
		this.isEvent = _isEvent;
	}

	@Override
	public final void run()
	{
		RadioButton radio = this.isEvent && this.category >= 1 && this.category <= 4 ? (RadioButton) this.activity.findViewById(RADIO_IDS[this.category - 1]) : null;
		// checking another radio button loads the category through CategoryRadioListener
		if (radio != null && !radio.isChecked())
		{
			radio.setChecked(true);
		}
		else
		{
			this.activity.webView.loadCategoryUrl(this.category);
		}
	}
}
