package com.rentevo.lib.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.rentevo.lib.auth.DrmAuthView;
import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.ProfileServer;
import com.rentevo.stubs.Servers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ProfileFlowTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own Host.
	 */
	private final Host host = new Host();

	@Before
	public void resetServer() {
		// Matches the ko-rKR qualifier, so the Korean terms title and error message asserted below
		// are the ones shown.
		Locale.setDefault(Locale.KOREA);
		Servers.start();
		// ProfileServer state is static. Clearing it keeps requests from one test out of the
		// indices another test reads from "heard".
		ProfileServer.smsAgreed.clear();
		ProfileServer.notices.clear();
		ProfileServer.closedGames.clear();
		ProfileServer.refuse = false;
		ProfileServer.heard.clear();
	}

	/** launches DRMLicensing, ticks both terms and taps agree */
	private Activity agree() {
		Activity launcher = host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
		ViewGroup buttons = (ViewGroup) launcher.findViewById(DrmAuthView.buttonLayoutId);
		View agree = buttons.getChildAt(0), overlay = buttons.getChildAt(1);
		// Until both terms are ticked, the overlay covers the agree button and tapping it shows
		// the terms dialog.
		overlay.performClick();
		host.settle();
		assertTrue(Host.dialogTexts(Host.dialog()).contains("title: 약관 동의"));
		assertTrue(Host.tapDialogButton("OK"));
		// Each ImageButton in the DRM layout ticks one term. Agree is enabled and the overlay
		// hidden only once all are ticked.
		for (View view : Host.views(launcher.findViewById(DrmAuthView.drmLayoutId)))
			if (view instanceof ImageButton)
				view.performClick();
		assertTrue(agree.isEnabled());
		assertFalse(overlay.isShown());
		agree.performClick();
		host.settle();
		return launcher;
	}

	private View smsButton(Activity launcher, Class<?> type) {
		for (View view : Host.views(launcher.findViewById(DrmAuthView.smsLayoutId)))
			if (view.getClass() == type)
				return view;
		return null;
	}

	private void assertGameOpened() {
		Activity game = host.current();
		assertTrue(game instanceof SpermWars2);
		assertEquals("rentevo://spermwars2global", game.getIntent().getDataString());
		assertEquals(10689, game.getIntent().getBundleExtra("profileBundle").getInt("gameId"));
		assertEquals("spermwars2global", GameSettings.getSchemeHost());
	}

	@Test
	public void agreeingAuthenticatesAsksForSmsAndOpensTheGame() {
		Activity launcher = agree();
		List<String> pages = new ArrayList<String>();
		for (View view : Host.views(launcher.getWindow().getDecorView()))
			if (view instanceof WebView)
				pages.add(shadowOf((WebView) view).getLastLoadedUrl());
		assertEquals(Arrays.asList("file:///android_asset/auth_terms_1.html", "file:///android_asset/auth_terms_2.html"), pages);

		assertEquals(1, GameSettings.getTermsState(launcher));
		// startsWith fixes the order of the leading fields. terms=1 is only required to appear
		// somewhere after them.
		assertTrue(ProfileServer.heard.get(0).startsWith("276 gid=10689 phone=0 "));
		assertTrue(ProfileServer.heard.get(0).contains(" terms=1 "));
		assertTrue(smsButton(launcher, ImageButton.class).isShown());
		smsButton(launcher, ImageButton.class).performClick();
		host.settle();

		// The uuid differs from run to run, so it and everything after it are cut off before
		// comparing.
		assertEquals("514 phone=0 gid=10689 sale=1 company=0", ProfileServer.heard.get(1).replaceAll(" uuid=.*", ""));
		assertEquals(2, ProfileServer.heard.size()); // the profile was saved: no background certification
		assertTrue(GameSettings.isCertificationSent(launcher));
		assertGameOpened();
	}

	@Test
	public void smsNoGoesOnWithoutAgreeing() {
		Activity launcher = agree();
		smsButton(launcher, Button.class).performClick();
		host.settle();

		assertGameOpened();
		assertFalse(ProfileServer.heard.toString().contains("514"));
	}

	@Test
	public void phoneThatAgreedToSmsIsNotAskedAgain() {
		ProfileServer.smsAgreed.add("0");
		agree();

		assertGameOpened();
	}

	@Test
	public void refusedProfileShowsTheErrorAndStays() {
		ProfileServer.refuse = true;
		Activity launcher = agree();

		List<String> texts = Host.dialogTexts(Host.dialog());
		assertEquals("title: Error", texts.get(0));
		assertTrue(texts.get(1).startsWith("message: 인증 에러가 발생하였습니다."));
		assertTrue(host.current() == launcher);
		assertFalse(GameSettings.isCertificationSent(launcher));
	}

	@Test
	public void noticeFromTheServerIsShownThenTheGameGoesOn() {
		ProfileServer.notices.put(10689, "Server maintenance at 3 am");
		agree();

		assertEquals(Arrays.asList("title: Notice", "message: Server maintenance at 3 am", "button: OK"),
				Host.dialogTexts(Host.dialog()));
		// The notice is acknowledged as the second request, before OK is tapped.
		assertEquals("1280 ack=-50", ProfileServer.heard.get(1));
		Host.tapDialogButton("OK");
		host.settle();
		assertGameOpened();
	}

	@Test
	public void closedGameMessageEndsTheLauncher() {
		ProfileServer.closedGames.put(10689, "This game has closed");
		agree();

		assertTrue(Host.dialogTexts(Host.dialog()).contains("message: This game has closed"));
		Host.tapDialogButton("OK");
		host.settle();
		// No current activity means the launcher finished without opening the game.
		assertNull(host.current());
	}
}
