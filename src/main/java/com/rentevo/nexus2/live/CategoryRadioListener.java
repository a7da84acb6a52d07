package com.rentevo.nexus2.live;

import android.widget.RadioGroup;

import com.rentevo.spermwars2.global.R;

final class CategoryRadioListener implements RadioGroup.OnCheckedChangeListener
{
	private final RentevoLiveActivity activity;
	private final RadioGroup group;

	CategoryRadioListener(RentevoLiveActivity _activity, RadioGroup _group)
	{
		this.activity = _activity;
		this.group = _group;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.liveCategory1:
			this.activity.changeCategory(1, false);
			break;
		case R.id.liveCategory2:
			this.activity.changeCategory(2, false);
			break;
		case R.id.liveCategory3:
			this.activity.changeCategory(3, false);
			break;
		case R.id.liveCategory4:
			this.activity.changeCategory(4, false);
			break;
		default:
			break;
		}
	}
}
