package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.stubs.Device;
import com.rentevo.stubs.GiftServer;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.Servers;

import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
		GiftServer.offerwallGames.add(GAME);
		GiftServer.pending.put(GAME, new ArrayList<String[]>(List.of(new String[] { "", "3" }, new String[] { "", "4" })));
	}

	/** an English device: the launcher goes straight to the game, whose init connects to the gift service */
	private void launch() {
		Locale.setDefault(Locale.US);
		host = new Host();
		host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
	}

	/** the game asks for its gift page, the person leaves it by its B link; returns what reached the native game */
	private String giftThroughPage() throws Exception {
		Device.call(new String[] { "call", "requestRentevoGift" });
		host.settle();
		Activity page = host.current();
		assertTrue(page instanceof RentevoGiftActivity);
		assertEquals("http://gift-service.example/full", shadowOf((WebView) Host.views(page.getWindow().getDecorView()).stream()
				.filter(view -> view instanceof WebView).findFirst().get()).getLastLoadedUrl());
		long from = logLength();
		assertTrue(host.link("http://gift-service.example/B"));
		host.settle();
		assertTrue(page.isFinishing() || page.isDestroyed());
		try (RandomAccessFile log = new RandomAccessFile(System.getenv("GAME_STUB_LOG"), "r")) {
			log.seek(from);
			return log.readLine();
		}
	}

	private static long logLength() throws Exception {
		try (RandomAccessFile log = new RandomAccessFile(System.getenv("GAME_STUB_LOG"), "rw")) {
			return log.length();
		}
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
	public void giftIsNotConfirmedWhileTheStatusIsNotZero() throws Exception {
		GiftServer.status = 1;
		launch();

		assertEquals("run=0 bok=0 bro=7", giftThroughPage());
		assertEquals(2, GiftServer.pending.get(GAME).size());
	}

	@Test
	public void failedRequestGivesZeros() throws Exception {
		launch();
		GiftServer.failing = true;

		assertEquals("run=0 bok=0 bro=0", giftThroughPage());
		assertEquals(2, GiftServer.pending.get(GAME).size());
	}

	@Test
	public void cipherRoundTripIsPlainAesCbcUnderTheHexKeys() throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		String key = CryptoHelper.toHex(md.digest("1700000000000".getBytes("UTF-8")));
		String iv = CryptoHelper.toHex(md.digest("".getBytes("UTF-8")));
		Cipher plain = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec aesKey = new SecretKeySpec(md.digest("1700000000000".getBytes("UTF-8")), "AES");
		IvParameterSpec aesIv = new IvParameterSpec(md.digest("".getBytes("UTF-8")));
		String text = "%7B%22gid%22%3A10689%7D";

		byte[] sent = new CryptoHelper(key, iv).encrypt(text);
		plain.init(Cipher.DECRYPT_MODE, aesKey, aesIv);
		assertEquals(text, new String(plain.doFinal(sent), "UTF-8"));

		plain.init(Cipher.ENCRYPT_MODE, aesKey, aesIv);
		byte[] answer = plain.doFinal("{\"gift\":[]}".getBytes("UTF-8"));
		assertArrayEquals("{\"gift\":[]}".getBytes("UTF-8"), new CryptoHelper(key, iv).decrypt(CryptoHelper.toHex(answer)));
	}
}
