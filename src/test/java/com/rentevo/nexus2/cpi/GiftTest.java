package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.GiftServer;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.Servers;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class GiftTest {

	private static final int GAME = 10689;
	private Host host;

	@Before
	public void setUp() {
		Servers.start();
		GiftServer.failing = false;
		GiftServer.status = 0;
		// These statics are not cleared, and add on a set-like collection is assumed. pending is
		// replaced outright with two gifts, 3 and 4, summing to the 7 asserted below.
		GiftServer.offerwallGames.add(GAME);
		GiftServer.pending.put(GAME, new ArrayList<String[]>(List.of(new String[] { "", "3" }, new String[] { "", "4" })));
	}

	/** an English device: the launcher goes straight to the game, whose init connects to the gift service */
	private void launch() {
		Locale.setDefault(Locale.US);
		// A new Host on every launch, so the relaunch in connectSetsTheOfferwallFlag connects
		// again and picks up the server change.
		host = new Host();
		host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
	}

	/** the game's call opens RentevoGiftActivity; returns the URL of its page */
	private String pageOpenedBy(String call) throws Exception {
		Device.call(new String[] { "call", call });
		host.settle();
		assertTrue(host.current() instanceof RentevoGiftActivity);
		return Host.url(host.page());
	}

	/** the game asks for its gift page, the person leaves it by its B link; returns what reached the native game */
	private String giftThroughPage() throws Exception {
		assertEquals("http://gift-service.example/full", pageOpenedBy("requestRentevoGift"));
		Activity page = host.current();
		// The log may hold lines from earlier runs, so its length is taken before the link and
		// only what follows is read.
		long from = logLength();
		assertTrue(host.link("http://gift-service.example/B"));
		host.settle();
		assertTrue(page.isFinishing() || page.isDestroyed());
		// Starts reading at the old end of the log, where the line written for this gift begins.
		try (RandomAccessFile log = new RandomAccessFile(stubLog(), "r")) {
			log.seek(from);
			return log.readLine();
		}
	}

	private static long logLength() throws Exception {
		try (RandomAccessFile log = new RandomAccessFile(stubLog(), "rw")) {
			return log.length();
		}
	}

	/** where the native game stand-in writes what it received */
	private static String stubLog() {
		String path = System.getenv("GAME_STUB_LOG");
		// Fails with a clear message instead of a NullPointerException when the variable is not
		// set.
		assertNotNull("GAME_STUB_LOG is not set: Maven's surefire sets it (pom.xml); run the tests with mvn test", path);
		return path;
	}

	@Test
	public void connectSetsTheOfferwallFlag() throws Exception {
		launch();
		assertEquals(true, Device.call(new String[] { "call", "isOfferwallEnabled" }));

		GiftServer.offerwallGames.remove(GAME);
		launch();
		assertEquals(false, Device.call(new String[] { "call", "isOfferwallEnabled" }));
	}

	@Test
	public void giftReachesTheNativeGameWithTheSumsAndIsConfirmed() throws Exception {
		launch();
		assertEquals("run=0 bok=0 bro=7", giftThroughPage());
		assertTrue(GiftServer.pending.get(GAME).isEmpty());
	}

	@Test
	public void aGiftListLongerThanOneReadArrivesWhole() throws Exception {
		// 150 gifts of 1 each should arrive as the single sum 150, not cut off after the first
		// read.
		GiftServer.pending.put(GAME, new ArrayList<String[]>(Collections.nCopies(150, new String[] { "", "1" })));
		launch();
		assertEquals("run=0 bok=0 bro=150", giftThroughPage());
		assertTrue(GiftServer.pending.get(GAME).isEmpty());
	}

	@Test
	public void pageLinksOpenOnlyBrowsableViewsAndOneThatNothingOpensIsLeft() throws Exception {
		launch();
		pageOpenedBy("requestRentevoGift");
		Activity page = host.current();
		assertTrue(host.link("http://gift-service.example/offer?id=1"));
		Intent opened = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://gift-service.example/offer?id=1", opened.getDataString());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
		// No component means an implicit intent, left for the system to resolve.
		assertNull(opened.getComponent());

		// no store is installed: the store link opens nothing and the page stays
		shadowOf(Host.app()).checkActivities(true);
		assertTrue(host.link("market://details?id=com.example.game"));
		host.settle();
		assertSame(page, host.current());
	}

	@Test
	public void giftIsNotConfirmedWhileTheStatusIsNotZero() throws Exception {
		GiftServer.status = 1;
		launch();

		assertEquals("run=0 bok=0 bro=7", giftThroughPage());
		// With a nonzero status the sum still reaches the game, but both pending gifts stay on the
		// server.
		assertEquals(2, GiftServer.pending.get(GAME).size());
	}

	@Test
	public void offerCallsOpenTheGiftActivityOnTheirPages() throws Exception {
		launch();
		assertEquals("http://gift-service.example/feed", pageOpenedBy("showOfferButton"));
		host.back();
		host.settle();
		assertEquals("http://gift-service.example/small", pageOpenedBy("goOfferGift"));
	}

	@Test
	public void failedRequestGivesZeros() throws Exception {
		launch();
		// Set after launch, so connecting succeeds and only the gift request fails. Both gifts
		// stay pending.
		GiftServer.failing = true;

		assertEquals("run=0 bok=0 bro=0", giftThroughPage());
		assertEquals(2, GiftServer.pending.get(GAME).size());
	}
}
