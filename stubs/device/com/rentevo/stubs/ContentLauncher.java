// Stands in for the launcher of a game with downloadable content: DRMLicensing's profile plus an expansion file on
// the content server (FileServer). Sperm Wars 2 has none, so tests and the start command reach the download here.
package com.rentevo.stubs;

import android.os.Bundle;

import com.rentevo.lib.checker.GameSettings;
import com.rentevo.spermwars2.global.DRMLicensing;

public class ContentLauncher extends DRMLicensing {

	public static final String FILE = "spermwars2_main.obb";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GameSettings.setDownload("http://cdn.gamestudio.example/" + FILE, FILE, "2");
		super.onCreate(savedInstanceState);
	}
}
