package com.rentevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.spermwars2.global.R;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.PushServer;
import com.rentevo.stubs.Servers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * One day in ms: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private Host host;
	private final C2dmSettings settings = C2dmSettings.getInstance();
	/** the library's events, in the order dispatched */
	private final List<Integer> events = new ArrayList<Integer>();

	@Before
	public void start() {
		Locale.setDefault(Locale.US);
		Servers.start();
		PushServer.packets.clear();
		// Static stub state carries across tests, so each test resets it.
		PushServer.refuse = false;
		Cocos2dxHelper.terminated = false;
		host = new Host();
	}

	/** the launcher of a US device goes straight to the game */
	private SpermWars2 launchGame() {
		// Events arrive as main-looper messages, so they are recorded only after that looper runs.
		EventDispatcher.getInstance().registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		});
		SpermWars2 game = (SpermWars2) host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
		host.settle();
		return game;
	}

	/** the next start of the app, after its process ended */
	private SpermWars2 relaunchGame() {
		// Ending the host and building a new one acts as a fresh process; the preferences persist
		// across it.
		host.end();
		host = new Host();
		return launchGame();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void firstStartRegistersWithGoogleThenWithTheRegistrationServerUntilAccepted() {
		// A refused send keeps registrationSent false, so the next start sends the same id again.
		PushServer.refuse = true;
		SpermWars2 game = launchGame();

		String regId = settings.getRegistrationId(game);
		assertTrue(regId.startsWith("APA91b"));
		assertEquals(1, PushServer.packets.size());
		assertEquals(7004, PushServer.packets.get(0).command);
		assertTrue(PushServer.packets.get(0).text().contains(regId));
		assertFalse(settings.isRegistrationSent(game));

		PushServer.refuse = false;
		game = relaunchGame();
		assertEquals(2, PushServer.packets.size());
		assertTrue(PushServer.packets.get(1).text().contains(regId));
		assertTrue(settings.isRegistrationSent(game));
		// an accepted registration is no step of the launcher's authentication (14 asks for SMS consent, 18 opens the game)
		assertTrue(events.contains(52));
		assertFalse(events.contains(14) || events.contains(18));

		// Third start: the id is already sent, so no new packet goes out.
		relaunchGame();
		assertEquals(2, PushServer.packets.size());
	}

	@Test
	public void aRecreatedGameSendsANewRegistrationIdOnce() {
		SpermWars2 game = launchGame();
		assertEquals(1, PushServer.packets.size());
		// The recreated activity must still take the REGISTRATION broadcast and send the new id
		// exactly once.
		game.recreate();
		host.settle();
		Host.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(Host.app().getPackageName())
				.putExtra("registration_id", "APA91bnew"));
		host.settle();
		assertEquals(2, PushServer.packets.size());
		assertTrue(PushServer.packets.get(1).text().contains("APA91bnew"));
	}

	@Test
	public void pushTurnedOffInTheGameUnregistersAtTheNextStart() throws Exception {
		SpermWars2 game = launchGame();

		Device.call(new String[] { "call", "pushOnOff", "false" });
		host.settle();
		assertFalse(settings.isUserAcceptC2dm(game));
		Device.call(new String[] { "call", "registerLocalPush" });
		// With push off, registerLocalPush schedules no alarms.
		assertEquals(0, Host.alarms().getScheduledAlarms().size());

		game = relaunchGame();
		// Packet 7010 is the unregistration and ends with the app version; afterwards the stored
		// id is cleared.
		assertEquals(2, PushServer.packets.size());
		PushServer.Packet packet = PushServer.packets.get(1);
		assertEquals(7010, packet.command);
		assertTrue(packet.text().endsWith(com.rentevo.lib.checker.GameSettings.getAppVersion()));
		assertTrue(settings.isUnregistrationSent(game));
		assertNull(settings.getRegistrationId(game));
	}

	@Test
	public void pushMessageOpensItsCallbackOrTheLauncherUnlessPushIsOff() throws Exception {
		launchGame();
		Context app = Host.app();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Event")
				.putExtra("msg", "Double sperm today").putExtra("callback", "http://news.gamestudio.example/e"));
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hi").putExtra("msg", "Come back"));
		host.settle();

		List<Notification> posted = notifications();
		// One notification per message: the first opens its callback URL, and the second, which
		// has no callback, opens the launcher.
		assertEquals(2, posted.size());
		assertEquals("Double sperm today", shadowOf(posted.get(0)).getContentText());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://news.gamestudio.example/e", opens.getDataString());
		assertEquals(DRMLicensing.class.getName(), shadowOf(posted.get(1).contentIntent).getSavedIntent().getComponent().getClassName());

		Device.call(new String[] { "call", "pushOnOff", "false" });
		host.settle();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Off").putExtra("msg", "x"));
		host.settle();
		// With push off, a third message posts nothing.
		assertEquals(2, notifications().size());
	}

	@Test
	public void exitSetsTheLocalPushAlarmsAndEndsTheGame() throws Exception {
		SpermWars2 game = launchGame();
		// Taken before exit, so each delay is measured from no later than the moment the alarms
		// were set; the one-minute window absorbs the gap.
		long before = System.currentTimeMillis();

		Device.call(new String[] { "call", "exit" });
		host.settle();

		assertTrue(game.isFinishing() || game.isDestroyed());
		assertTrue(Cocos2dxHelper.terminated);
		List<ShadowAlarmManager.ScheduledAlarm> set = Host.alarms().getScheduledAlarms();
		assertEquals(4, set.size());
		// Alarms fall 2, 5, 10 and 15 days after exit, for example 2 × 86,400,000 = 172,800,000
		// ms.
		int[] days = { 2, 5, 10, 15 };
		for (int i = 0; i < 4; i++) {
			long delay = set.get(i).triggerAtTime - before;
			assertTrue(delay >= days[i] * DAY && delay < days[i] * DAY + 60000);
		}

		Host.alarms().fireAlarm(set.get(0));
		host.settle();
		// A fired local push is titled with the app name.
		assertEquals(game.getString(R.string.app_name), shadowOf(notifications().get(0)).getContentTitle());

		Device.call(new String[] { "call", "removeLocalPush" });
		assertEquals(0, Host.alarms().getScheduledAlarms().size());
	}
}
