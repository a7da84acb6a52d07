package com.rentevo.spermwars2.global;

import android.os.Bundle;

import com.rentevo.lib.GvDrmActivity;
import com.rentevo.lib.checker.GameSettings;

/**
 * The app's launcher: sets the game's profile, then asks for the terms or starts the game.
 */
public class DRMLicensing extends GvDrmActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GameSettings.setGameId(10689);
		GameSettings.setCompany((byte) 0);
		GameSettings.setSaleCode((byte) 1);
		GameSettings.setMarket((byte) 0);
		GameSettings.setServerType(0);
		GameSettings.setSchemeHost("spermwars2global");
		GameSettings.setFlags(GameSettings.FLAG_KILL_ON_DESTROY);

		super.onCreate(savedInstanceState);

		startGameActivity();
	}
}
