package com.rentevo.lib.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.util.ByteEncoder;
import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.CheckServer;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.Servers;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** the integrity check the game activity runs on resume, against the stand-in check server */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class IntegrityTest {

	@Before
	public void serverData() {
		// Pins the JVM default locale so the English dialog texts asserted below do not depend on
		// the machine running the tests.
		Locale.setDefault(Locale.US);
		Servers.start();
		// CheckServer state is static and outlives a test, and tests below change both fields, so
		// each test starts from the default blocked list with the server reachable.
		CheckServer.blocked = CheckServer.defaultList();
		CheckServer.down = false;
	}

	@After
	public void serverUp() {
		// Runs even when a test fails partway, so a failure cannot leave later tests facing a
		// server that is down.
		CheckServer.down = false;
	}

	static Activity launchGame(Host host) {
		return host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
	}

	static SharedPreferences checkerData() {
		return Host.app().getSharedPreferences("checkerData", Context.MODE_PRIVATE);
	}

	@Test
	public void cleanDeviceGetsTheSignedListAndNoDialog() {
		// Only the game and the phone app are reported as running, and neither is on the default
		// blocked list.
		Host.run(Host.app().getPackageName(), "com.android.phone");
		Activity game = launchGame(new Host());

		assertTrue(game instanceof SpermWars2);
		assertNull(Host.dialog());
		assertFalse(game.isFinishing());
		assertFalse(GvActivity.pend);
		String list = new String(ByteEncoder.decode(checkerData().getString("taskData", null)));
		assertEquals("com.cih.gamecih;cn.mc1.sq;org.sbtools.gamehack", list);
		// "task" must hold the signature of the list in "taskData". A later launch compares the
		// two, which the tampering test relies on.
		assertEquals(ByteEncoder.sign(list), new String(ByteEncoder.decode(checkerData().getString("task", null))));
		assertTrue(checkerData().getString("xmlDataModifed", "").length() > 0);
	}

	@Test
	public void blockedAppRunningWarnsAndEnds() {
		CheckServer.blocked = Arrays.asList("com.example.memoryeditor", "com.example.speedhack");
		Host.run(Host.app().getPackageName(), "com.example.speedhack");
		Host host = new Host();
		Activity game = launchGame(host);

		assertEquals(Arrays.asList("title: Warning: Unlawful activity",
				"message: Modifying program information will result in legal prosecution. Please delete the program and try again.",
				"button: End"), Host.dialogTexts(Host.dialog()));
		assertTrue(Host.tapDialogButton("End"));
		host.settle();
		assertTrue(GvActivity.isForceToClose);
		// Either state passes, because after settling the activity may already be destroyed rather
		// than still finishing.
		assertTrue(game.isFinishing() || game.isDestroyed());
	}

	@Test
	public void tamperedStoredListIsNotTrustedAndFetchedAgain() {
		Host.run(Host.app().getPackageName());
		launchGame(new Host());
		assertNull(Host.dialog());
		// Rewrites the stored list but leaves "task" alone, so the stored signature no longer
		// matches the list.
		checkerData().edit().putString("taskData", ByteEncoder.encode("com.cih.gamecih".getBytes())).commit();

		Host host = new Host();
		Activity game = launchGame(host);
		// the signature fails: the flag is reset and, with no trusted list, the retry dialog shows
		assertNull(checkerData().getString("xmlDataModifed", null));
		assertEquals("title: Network Error", Host.dialogTexts(Host.dialog()).get(0));
		assertTrue(Host.tapDialogButton("Retry"));
		host.settle();
		assertNull(Host.dialog());
		assertFalse(game.isFinishing());
		assertEquals("com.cih.gamecih;cn.mc1.sq;org.sbtools.gamehack",
				new String(ByteEncoder.decode(checkerData().getString("taskData", null))));
	}

	@Test
	public void serverDownGivesTheRetryDialogAndRetryChecksAgainstRunningTasks() {
		CheckServer.down = true;
		Host.run(Host.app().getPackageName());
		// Retry also checks the ActivityManager task list, so a blocked package is made the top
		// activity of a task here.
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.speedhack", "com.example.speedhack.Main");
		shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		Host host = new Host();
		Activity game = launchGame(host);

		assertEquals(Arrays.asList("title: Network Error",
				"message: Cannot run the program.\nPlease try again after checking your network settings.",
				"button: Retry", "button: End"), Host.dialogTexts(Host.dialog()));
		// The blocked list changes only after the first dialog is shown, so the warning can come
		// only from the check made on Retry.
		CheckServer.blocked = Arrays.asList("com.example.memoryeditor", "com.example.speedhack");
		CheckServer.down = false;
		assertTrue(Host.tapDialogButton("Retry"));
		host.settle();
		assertFalse(game.isFinishing());
		assertEquals("title: Warning: Unlawful activity", Host.dialogTexts(Host.dialog()).get(0));
	}

	@Test
	public void noNetworkEndsInItsDialog() {
		// With no network there is no Retry, only End.
		Host.network(false);
		launchGame(new Host());

		assertEquals(Arrays.asList("title: Network Not Available",
				"message: Cannot run the program due to bad network connection.\nPlease try again after checking your network settings.",
				"button: End"), Host.dialogTexts(Host.dialog()));
	}

	@Test
	public void endOnTheRetryDialogExits() {
		CheckServer.down = true;
		Host host = new Host();
		Activity game = launchGame(host);
		assertTrue(Host.tapDialogButton("End"));
		host.settle();
		assertTrue(game.isFinishing() || game.isDestroyed());
	}
}
