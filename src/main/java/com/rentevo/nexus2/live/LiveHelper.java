package com.rentevo.nexus2.live;

import com.rentevo.common.RentevoHelper;

// Live event listener bound to the game's RentevoHelper
public final class LiveHelper
{
	private final RentevoHelper helper;

	public LiveHelper(RentevoHelper _helper)
	{
		this.helper = _helper;
	}
}
