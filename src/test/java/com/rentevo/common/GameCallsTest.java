package com.rentevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.flurry.android.FlurryAgent;
import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.Servers;
import com.rentevo.stubs.TapjoyServer;
import com.rentevo.test.LiveLauncher;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

/** the calls the native game makes into RentevoHelper, on a US device (no terms: straight to the game) */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	private final Host host = new Host();

	private Activity launchGame() {
		// A US locale skips the terms, so the launcher goes straight to the game.
		Locale.setDefault(Locale.US);
		Servers.start();
		return host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
	}

	/** a RentevoHelper method by name, as the game calls it through JNI (and the start command's `call`) */
	private static Object game(String line) throws Exception {
		// Prefixed with "call" like the start command; arguments split on single spaces, so none
		// may contain one.
		return Device.call(("call " + line).split(" "));
	}

	@Test
	public void gameCallsReachFlurryWithTheirEventNamesAndParams() throws Exception {
		launchGame();
		// Cleared after launch so only the calls below are compared, not events logged by the
		// launch itself.
		FlurryAgent.events.clear();
		game("sendGameStart");
		game("sendStartNormalStage 4 2 9");
		game("sendChallengeSpermUpgrade 3 12 true 7");
		game("sendChallengeSwordUpgrade 10 12 false 7");
		game("sendBuyCashItem 1 5 12 7");
		game("sendBuyCashItem 2 3 4 2");
		game("sendUniqueBuyWithLastStage 12 7");
		host.settle();

		// For example, "sendStartNormalStage 4 2 9" gives STAGE_LV=4, STAGE_COUNT=2, USER_LV=9;
		// sendBuyCashItem's first argument picks LUNE (1) or CHERRY (2).
		assertEquals(Arrays.asList("GAME_START", "STAGE_START {USER_LV=9, STAGE_LV=4, STAGE_COUNT=2}",
				"EVOL_03 {SUCCESS=1, USER_LV=7, STAGE_LV=12}", "EQUIP_10 {USER_LV=7, STAGE_LV=12}",
				"LUNE_5 {USER_LV=7, STAGE_LV=12}", "CHERRY_3 {USER_LV=2, STAGE_LV=4}",
				"UNIQUE_PAYING_USER {USER_LV=7, STAGE_LV=12}"), FlurryAgent.events);
	}

	@Test
	public void gameStartConnectsToTapjoyWithAVerifierTheServiceAccepts() throws Exception {
		// Cleared before launch, since the connect starts during the launch.
		TapjoyServer.connects.clear();
		launchGame();
		// Polls up to 100 × 50 ms = 5 s, because the connect runs off the test thread.
		for (int i = 0; i < 100 && TapjoyServer.connects.isEmpty(); i++)
			Thread.sleep(50);

		assertFalse("no connect reached the service", TapjoyServer.connects.isEmpty());
		String connect = TapjoyServer.connects.get(TapjoyServer.connects.size() - 1);
		assertTrue(connect, connect.matches("app_id= udid=\\S+ verifier valid"));
	}

	@Test
	public void privacyLinkStartsAViewIntent() throws Exception {
		launchGame();
		game("goPrivacyPolicy");
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://us.gamestudio.example/news.php?m=policy", intent.getDataString());
	}

	@Test
	public void gettersFollowTheirRules() throws Exception {
		launchGame();
		ShadowTelephonyManager phone = shadowOf(Host.app().getSystemService(TelephonyManager.class));
		phone.setNetworkOperator("45005");
		phone.setLine1Number("+821012345678");
		phone.setDeviceId("354000000000001");
		ShadowBuild.setModel("Galaxy Nexus Prime Edition XL");
		Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		// +821012345678 becomes 01012345678 under operator 45005; under 31026, below, the number
		// is "0".
		assertEquals("01012345678", game("getPhoneNumber"));
		// The model is cut to 20 characters: "Galaxy Nexus Prime E".
		assertEquals("Galaxy Nexus Prime E", game("getPhoneModel"));
		assertEquals("354000000000001", game("getUUID"));
		assertEquals("354000000000001", game("getUDID"));
		assertEquals("1.0.0", game("getAppVer"));
		game("pushOnOff false");
		// pushOnOff posts its work to the main looper, so the looper is idled before isPushOn is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, game("isPushOn"));
		game("pushOnOff true");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, game("isPushOn"));
		phone.setNetworkOperator("31026");
		assertEquals("0", game("getPhoneNumber"));
	}

	@Test
	public void liveLauncherEndsTheProcessWhenBackClosesIt() {
		Locale.setDefault(Locale.US);
		assertTrue(host.launch(new Intent().setClass(Host.app(), LiveLauncher.class)) instanceof LiveLauncher);
		host.back();
		host.settle();

		// Back must finish the activity and also kill the process.
		assertNull(host.current());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
