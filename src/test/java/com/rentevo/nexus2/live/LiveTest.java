package com.rentevo.nexus2.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.spermwars2.global.R;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.PostRecorder;
import com.rentevo.stubs.Servers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS", shadows = PostRecorder.class)
public class LiveTest {

	static Activity launchGame(Host host) {
		// Pins the JVM's default locale so text formatted through it does not depend on the
		// machine running the test.
		Locale.setDefault(Locale.US);
		// The launcher contacts these servers while it starts, so they must be up before the
		// launch.
		Servers.start();
		host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
		// the launcher's checks against absent servers may leave settle() quiet before it opens the game
		for (int i = 0; i < 10 && !(host.current() instanceof SpermWars2); i++)
			host.settle();
		// The message names the activity that is on top instead, if the game never opened.
		assertTrue(String.valueOf(host.current()), host.current() instanceof SpermWars2);
		return host.current();
	}

	/** a RentevoHelper method, as the native game calls it through JNI */
	static Object call(String method) {
		try {
			// Checked exceptions are wrapped so that the test fails with the original cause
			// attached.
			return Device.call(new String[] { "call", method });
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** types the id and password into the showing login dialog and taps OK */
	static void logIn(Host host, String id, String password) {
		// The dialog's first field takes the id and its second takes the password, in tree order.
		host.fields().get(0).setText(id);
		host.fields().get(1).setText(password);
		// Fails here if no dialog with an OK button is showing.
		assertTrue(Host.tapDialogButton("OK"));
		host.settle();
	}

	/** the game logs in (as requestRentevoLiveLogin asks) and the live button opens Rentevo Live */
	static RentevoLiveActivity openLive(Host host, Activity game) {
		call("requestRentevoLiveLogin");
		host.settle();
		logIn(host, "player", "secret");
		game.findViewById(R.id.buttonLive).performClick();
		host.settle();
		return (RentevoLiveActivity) host.current();
	}

	@Test
	public void liveButtonLogsInThenOpensLive() {
		Host host = new Host();
		Activity game = launchGame(host);
		View button = game.findViewById(R.id.buttonLive);
		// The button stays hidden until the game asks for it.
		assertFalse(button.isShown());
		call("showLiveButton");
		host.settle();
		assertTrue(button.isShown());
		// The helper answers 0 or 1 as a boxed number, not as a boolean.
		assertEquals(0, call("isRentevoLiveLogined"));

		// While logged out, a tap shows the login dialog rather than opening Live.
		button.performClick();
		host.settle();
		logIn(host, "player", "secret");
		assertEquals(1, call("isRentevoLiveLogined"));
		assertTrue(LiveManager.getInstance().getLoginString().startsWith("player:"));

		// Once logged in, the same tap opens the Live activity with no dialog.
		button.performClick();
		host.settle();
		RentevoLiveActivity live = (RentevoLiveActivity) host.current();
		assertEquals(null, Host.dialog());
		// The recorder keeps the URL and body of the page's POST apart from later loadUrl calls.
		PostRecorder page = Shadow.extract(live.webView);
		assertEquals("https://live-service.example/live/main.php", page.url);
		// The form sends phone_string first and live_login_str second.
		String[] form = page.body.split("&");
		assertEquals("live_login_str=" + LiveManager.getInstance().getLoginString(), form[1]);
		// The phone string is "||"-separated; subList(9, 12) covers fields 9, 10 and 11.
		String[] phone = URLDecoder.decode(form[0].substring("phone_string=".length())).split("\\|\\|");
		assertEquals("10689", phone[0]);
		assertEquals("US", phone[4]);
		assertEquals(DeviceUuidFactory.getInstance(live).getUuid(), phone[8]);
		assertEquals(Arrays.asList("1.0.0", "android", "1.1.0"), Arrays.asList(phone).subList(9, 12));

		call("hideLiveButton");
		host.settle();
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void loginCheckKnowsTheDeviceAfterARestartAndAWrongPasswordLogsNothing() {
		Host host = new Host();
		launchGame(host);
		call("requestRentevoLiveLogin");
		host.settle();
		logIn(host, "player", "wrong");
		assertEquals(0, call("isRentevoLiveLogined"));
		call("requestRentevoLiveLogin");
		host.settle();
		logIn(host, "player", "secret");
		String login = LiveManager.getInstance().getLoginString();
		assertTrue(login.startsWith("player:"));

		// A new Host stands for a new process, so LiveManager starts empty until the game has
		// launched again.
		host = new Host();
		assertEquals("", LiveManager.getInstance().getLoginString());
		launchGame(host);
		// The login from before the restart comes back without another dialog.
		assertEquals(login, LiveManager.getInstance().getLoginString());
	}

	@Test
	public void categoryRadioButtonsAndThePageLoadEachCategoryOnce() {
		Host host = new Host();
		RentevoLiveActivity live = openLive(host, launchGame(host));
		PostRecorder page = Shadow.extract(live.webView);

		live.findViewById(R.id.liveCategory2).performClick();
		host.settle();
		// The POST that opened the page is not counted here; only later loads are.
		assertEquals(Arrays.asList("javascript:web_location(2)"), page.loads);

		LiveJsInterface bridge = (LiveJsInterface) page.getJavascriptInterface("liveapp");
		// Each of the two bridge calls accounts for its own load of category 3, as the list below
		// expects.
		bridge.changeCategory(3, true);
		host.settle();
		assertTrue(((RadioButton) live.findViewById(R.id.liveCategory3)).isChecked());
		bridge.selectCategory(3);
		host.settle();
		assertEquals(Arrays.asList("javascript:web_location(2)", "javascript:web_location(3)", "javascript:web_location(3)"), page.loads);
	}

	@Test
	public void pageAlertAndConfirmClosedWithBackAnswerTheScript() {
		Host host = new Host();
		RentevoLiveActivity live = openLive(host, launchGame(host));
		PostRecorder page = Shadow.extract(live.webView);
		WebChromeClient chrome = page.getWebChromeClient();
		List<Boolean> answers = new ArrayList<Boolean>();
		// The listener sees true when the alert is answered as confirmed.
		chrome.onJsAlert(live.webView, page.url, "Saved", new JsResult(result -> answers.add(result.getResult())));
		// Back on the alert dialog confirms it rather than cancelling it.
		host.back();
		host.settle();
		assertEquals(Arrays.asList(true), answers);

		// Robolectric's JsResult records a cancel instead of answering
		JsResult confirm = new JsResult(null);
		chrome.onJsConfirm(live.webView, page.url, "Delete the post?", confirm);
		host.back();
		host.settle();
		// Back on a confirm dialog cancels it, so the script reads the answer as false.
		assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());
		assertEquals(null, Host.dialog());
	}

	@Test
	public void errorPageThenBackAsksToExit() {
		Host host = new Host();
		Activity game = launchGame(host);
		RentevoLiveActivity live = openLive(host, game);
		// On a page that loaded normally, back asks nothing.
		host.back();
		assertEquals(null, Host.dialog());

		PostRecorder page = Shadow.extract(live.webView);
		// Stands in for a failed DNS lookup; the page then shows the sorry image.
		page.getWebViewClient().onReceivedError(live.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page.url);
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("live_sorry_img.png"));
		host.back();
		assertTrue(Host.dialogTexts(Host.dialog()).contains("message: Do you want to close Rentevo Live?"));
		// Answering No keeps Live open.
		assertTrue(Host.tapDialogButton("No"));
		host.settle();
		assertSame(live, host.current());

		((LiveJsInterface) page.getJavascriptInterface("liveapp")).confirmExit();
		host.settle();
		assertTrue(Host.tapDialogButton("Yes"));
		host.settle();
		assertSame(game, host.current());
	}
}
