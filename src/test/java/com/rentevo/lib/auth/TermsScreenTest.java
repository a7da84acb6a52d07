package com.rentevo.lib.auth;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentevo.spermwars2.global.DRMLicensing;
import com.rentevo.stubs.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class TermsScreenTest {

	static Activity launch(Host host) {
		Locale.setDefault(Locale.KOREA);
		return host.launch(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), DRMLicensing.class));
	}

	static DrmAuthView termsView(Activity launcher) {
		for (View view : Host.views(launcher.getWindow().getDecorView()))
			if (view instanceof DrmAuthView)
				return (DrmAuthView) view;
		return null;
	}

	@Test
	public void koreanDeviceWithoutStoreShowsTheTermsUntilAgreed() {
		Activity launcher = launch(new Host());

		assertTrue(launcher instanceof DRMLicensing);
		DrmAuthView terms = termsView(launcher);
		assertTrue(terms.isShown());
		List<String> pages = new ArrayList<String>();
		for (View view : Host.views(terms))
			if (view instanceof WebView)
				pages.add(shadowOf((WebView) view).getLastLoadedUrl());
		assertTrue(pages.contains("file:///android_asset/auth_terms_1.html"));
		assertTrue(pages.contains("file:///android_asset/auth_terms_2.html"));
		assertTrue(terms.overlayButton.isShown());
		assertSame(terms.agreeButton.getParent(), terms.overlayButton.getParent());
		ViewGroup buttons = (ViewGroup) terms.agreeButton.getParent();
		assertTrue(buttons.indexOfChild(terms.overlayButton) > buttons.indexOfChild(terms.agreeButton));
	}
}
