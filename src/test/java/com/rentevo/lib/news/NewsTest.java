package com.rentevo.lib.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.NewsServer;
import com.rentevo.stubs.Servers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class NewsTest {

	@Before
	public void serverData() {
		Servers.start();
		// NewsServer state is static and tests change the version, closed flag, lastUpdate and
		// banners, so each test starts from the same values.
		NewsServer.latestVersion = "1.0.0";
		NewsServer.closed = false;
		NewsServer.lastUpdate = 5;
		NewsServer.banners = NewsServer.defaultBanners();
	}

	/** a fresh app process launched on a US device: straight to the game, whose init connects to the news server */
	static Host launch() {
		// Set on every launch because the banner URLs carry the language, and LANGUAGE=en_US is
		// asserted.
		Locale.setDefault(Locale.US);
		Host host = new Host();
		host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
		return host;
	}

	static Object game(Host host, String method) throws Exception {
		Object result = Device.call(new String[] { "call", method });
		host.settle();
		return result;
	}

	static <T extends View> List<T> views(Host host, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (View view : Host.views(host.current().getWindow().getDecorView()))
			if (type.isInstance(view))
				found.add(type.cast(view));
		return found;
	}

	/** taps a view and answers the URL of the page it opens */
	static String tapUrl(View view) {
		assertTrue(view.performClick());
		return shadowOf(Host.app()).getNextStartedActivity().getDataString();
	}

	/** the banner ids of the flipper's banners in their order, read from each banner's click */
	static List<String> flipperBanners(ViewFlipper flipper, int count) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Selects each child directly, so the order read does not depend on the flipper's
			// timing.
			flipper.setDisplayedChild(i);
			String url = tapUrl(flipper.getCurrentView());
			// 11 is the length of "&BANNER_ID=", so "...&BANNER_ID=102" yields "102".
			ids.add(url.substring(url.indexOf("&BANNER_ID=") + 11));
		}
		return ids;
	}

	@Test
	public void bannersShowInPriorityOrderAndOpenTheirPages() throws Exception {
		Host host = launch();
		assertTrue(host.current() instanceof SpermWars2);
		// The view with id 1876 stays hidden until the game asks for the normal banner.
		View normal = host.current().findViewById(1876);
		assertFalse(normal.isShown());

		game(host, "showNormalNewsBanner");
		assertTrue(normal.isShown());
		ViewFlipper flipper = views(host, ViewFlipper.class).get(0);
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(flipper.isFlipping());
		assertEquals(3, flipper.getChildCount());
		String url = tapUrl(flipper.getCurrentView());
		assertTrue(url, url.startsWith("http://news.gamestudio.example/click.php?APP_ID=&UUID="));
		assertTrue(url, url.contains("&LANGUAGE=en_US&") && url.contains("&TYPE=2&DEVICE_TYPE=1&LIB_VERSION=v2.1.4&BANNER_ID=102"));
		assertEquals(Arrays.asList("102", "101"), flipperBanners(flipper, 2));
		assertEquals(9, NewsDataManager.getInstance().getIntPref("102VolumeCount"));

		assertEquals(Boolean.FALSE, game(host, "isShowFullBanner1"));
		game(host, "showFullNewsBanner1");
		assertEquals(Boolean.TRUE, game(host, "isShowFullBanner1"));
		List<String> pages = new ArrayList<String>();
		for (WebView page : views(host, WebView.class))
			pages.add(page.getId() + " " + shadowOf(page).getLastLoadedUrl());
		// Only the first full banner's page has loaded. The WebView with id 1875 has loaded no
		// URL.
		assertEquals(Arrays.asList("1874 http://news.gamestudio.example/page/201_en_US.html", "1875 null"), pages);
	}

	@Test
	public void closePassBannerClosesAndSendsEvent70() throws Exception {
		Host host = launch();
		final List<Message> events = new ArrayList<Message>();
		// The handler runs on the main looper, so events arrive while host.settle idles it.
		EventDispatcher.getInstance().registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because Android recycles the original once handleMessage
				// returns.
				events.add(Message.obtain(msg));
			}
		});
		game(host, "showNormalNewsBanner");
		ViewFlipper flipper = views(host, ViewFlipper.class).get(0);
		// Child 2, the third banner, is the one whose click sends the close-pass event.
		flipper.setDisplayedChild(2);
		assertTrue(flipper.getCurrentView().performClick());
		host.settle();

		assertFalse(host.current().findViewById(1876).isShown());
		assertEquals(70, events.get(0).what);
		assertEquals("http://news.gamestudio.example/close-pass.php", events.get(0).obj);
	}

	@Test
	public void savedDataIsReusedWhileLastUpdateStaysTheSame() throws Exception {
		NewsServer.banners = Arrays.asList("1876 101 2 10", "1876 102 1 1");
		Host first = launch();
		game(first, "showNormalNewsBanner");
		assertEquals(Arrays.asList("102", "101"), flipperBanners(views(first, ViewFlipper.class).get(0), 2));

		// The banners change but lastUpdate stays 5, so the second launch keeps the saved banners
		// and ignores these.
		NewsServer.banners = Arrays.asList("1876 104 1 10");
		Host second = launch();
		game(second, "showNormalNewsBanner");
		// the saved data, where 102 has used up its one showing and goes last
		assertEquals(Arrays.asList("101", "102"), flipperBanners(views(second, ViewFlipper.class).get(0), 2));

		// A new lastUpdate makes the third launch drop the saved data and take the server's
		// banners.
		NewsServer.lastUpdate = 6;
		Host third = launch();
		game(third, "showNormalNewsBanner");
		assertEquals(Arrays.asList("104"), flipperBanners(views(third, ViewFlipper.class).get(0), 1));
	}

	@Test
	public void newerVersionInTheStoreAsksToUpdateAndClosesTheGame() throws Exception {
		NewsServer.latestVersion = "1.1.0";
		Host host = launch();
		Activity popup = host.current();
		assertTrue(popup instanceof GvInterstitialActivity);
		assertEquals("Update 1.1.0", ((GvInterstitialActivity) popup).name);
		List<Button> buttons = views(host, Button.class);
		assertEquals(2, buttons.size());
		// The first button opens this package's store page. The game then closes, leaving no
		// current activity.
		assertEquals("market://details?id=com.rentevo.spermwars2.global", tapUrl(buttons.get(0)));
		host.settle();
		assertNull(host.current());
	}

	@Test
	public void closedServiceShowsOnlyOk() throws Exception {
		NewsServer.closed = true;
		Host host = launch();
		List<Button> buttons = views(host, Button.class);
		assertEquals(1, buttons.size());
		assertTrue(buttons.get(0).performClick());
		host.settle();
		assertNull(host.current());
	}

	@Test
	public void hiddenBannersShowAgain() throws Exception {
		Host host = launch();
		View normal = host.current().findViewById(1876);
		game(host, "showNormalNewsBanner");
		game(host, "showFullNewsBanner1");
		assertTrue(normal.isShown());

		game(host, "hideNormalNewsBanner");
		game(host, "hideFullNewsBanner1");
		assertFalse(normal.isShown());
		assertEquals(Boolean.FALSE, game(host, "isShowFullBanner1"));

		game(host, "showNormalNewsBanner");
		game(host, "showFullNewsBanner1");
		assertTrue(normal.isShown());
		assertEquals(3, views(host, ViewFlipper.class).get(0).getChildCount());
		assertEquals(Boolean.TRUE, game(host, "isShowFullBanner1"));
	}

	@Test
	public void theEventsBannerGoesFirstAndOneWithoutAPushCodeIsStillSorted() throws Exception {
		launch();
		// Set only while the BannerAddress is built: the ordering reads it then, and clearing it
		// keeps it out of later tests.
		GameSettings.setEventId("P102");
		String banners = "[{BANNER_ID:'101',PUSH_RESPONSE_CD:'P101',LOG_URL:'',URL:'',PRIORITY:1,DISPLAY_VOLUME:5},"
				+ "{BANNER_ID:'102',PUSH_RESPONSE_CD:'P102',LOG_URL:'',URL:'',PRIORITY:3,DISPLAY_VOLUME:5},"
				+ "{BANNER_ID:'103',LOG_URL:'',URL:'',PRIORITY:2,DISPLAY_VOLUME:5}]";
		BannerAddress address = new BannerAddress("1875", new JSONObject("{AUTO_ROLLING:0,REDISPLAY_RATE:0,BANNER_TYPE:1,LAST_UPDATE:5,BANNERS:" + banners + "}"));
		GameSettings.setEventId(null);
		// 102 comes first because its PUSH_RESPONSE_CD matches the event id. 101 (PRIORITY 1) then
		// comes before 103 (PRIORITY 2), even though 103 has no push code.
		assertEquals(Arrays.asList("102", "101", "103"), Arrays.asList(address.bannerIds));
	}
}
