package com.rentevo.spermwars2.global;

import android.os.Bundle;

import com.rentevo.common.RentevoHelper;
import com.rentevo.lib.GvActivity;

/**
 * The game's main activity, opened by the launcher's rentevo://spermwars2global intent.
 */
public class SpermWars2 extends GvActivity {

	static {
		System.loadLibrary("game");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		RentevoHelper.shared().init(this);
	}
}
