package com.rentevo.lib.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.rentevo.lib.checker.GameSettings;
import com.rentevo.spermwars2.global.SpermWars2;
import com.rentevo.stubs.ContentLauncher;
import com.rentevo.stubs.FileServer;
import com.rentevo.stubs.Host;
import com.rentevo.stubs.Servers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The expansion download, reached through ContentLauncher (DRMLicensing with content on the stand-in FileServer). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Where the downloaded content is expected: the obb folder under the app's files directory.
	 */
	private final File content = new File(Host.app().getFilesDir(), "obb/" + ContentLauncher.FILE);

	@Before
	public void setUp() {
		Locale.setDefault(Locale.US);
		Servers.start();
	}

	@After
	public void tearDown() {
		// Clears the stored download so a finished download does not send the next test's launch
		// straight to the game.
		GameSettings.setDownload(null, null, null);
	}

	private static Activity launch(Host host) {
		return host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), ContentLauncher.class));
	}

	private static void freeSpace() {
		// Registers the data directory with 262144 blocks, 131072 of them free and available.
		// Without this call the no-space message is shown, as in
		// notEnoughSpaceClosesWithoutDownloading.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
	}

	private static String dialogMessage() {
		return Host.dialogTexts(Host.dialog()).get(1);
	}

	@Test
	public void downloadCompletesAndTheGameStartsWithTheFile() throws Exception {
		freeSpace();
		Host host = new Host();
		assertTrue(launch(host) instanceof GvDownloaderActivity);
		assertEquals("message: " + GvDownloaderActivity.getMessage(0), dialogMessage());
		assertTrue(Host.tapDialogButton("Yes"));
		host.settle();

		assertTrue(host.current() instanceof SpermWars2);
		assertEquals(content.getPath(), DownloadState.getInstance().filePath);
		assertArrayEquals(FileServer.content(ContentLauncher.FILE), Files.readAllBytes(content.toPath()));

		// A second launch goes straight to the game, because the finished download is remembered.
		Host next = new Host();
		assertTrue(launch(next) instanceof SpermWars2);
	}

	@Test
	public void backDuringTheDownloadAsksToStop() {
		freeSpace();
		Host host = new Host();
		launch(host);
		// Keeps the download running so that back arrives mid-download. It is reset in finally so
		// later tests are not stalled.
		FileServer.stalled = true;
		try {
			// No also leads on to the download, as the missing-file test shows by reaching the
			// server error after it.
			assertTrue(Host.tapDialogButton("No"));
			shadowOf(Looper.getMainLooper()).idle();
			host.back();
			assertEquals("message: " + GvDownloaderActivity.getMessage(7), dialogMessage());
			assertTrue(Host.tapDialogButton("Yes"));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			FileServer.stalled = false;
		}
		host.settle();
		assertNull(host.current());
	}

	@Test
	public void notEnoughSpaceClosesWithoutDownloading() {
		Host host = new Host();
		launch(host);
		assertEquals("message: " + GvDownloaderActivity.getMessage(6), dialogMessage());
		assertTrue(Host.tapDialogButton("OK"));
		host.settle();
		assertNull(host.current());
		assertFalse(content.exists());
	}

	@Test
	public void missingFileOnTheServerShowsTheErrorAndCloses() {
		freeSpace();
		// FileServer.files is shared. The entry's size is kept so finally can restore it for the
		// other tests.
		Integer size = FileServer.files.remove(ContentLauncher.FILE);
		try {
			Host host = new Host();
			launch(host);
			assertTrue(Host.tapDialogButton("No"));
			host.settle();
			assertEquals("message: " + GvDownloaderActivity.getMessage(8), dialogMessage());
			assertTrue(Host.tapDialogButton("OK"));
			host.settle();
			assertNull(host.current());
		} finally {
			FileServer.files.put(ContentLauncher.FILE, size);
		}
	}
}
