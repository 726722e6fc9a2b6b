/*
 * Walks from the sidebar to login and on to registration, taps the agreement link, and checks that
 * the dialog's WebView was asked to load the raw user_agreement resource, whose text is read
 * directly to confirm it holds the agreement heading.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.RegistrationActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The user agreement, from the registration screen's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class AgreementTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void agreementLinkShowsTheAgreement() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		// title_right starts registration for a result; Robolectric only records that start, so
		// the next line builds the activity from the recorded intent.
		login.findViewById(R.id.title_right).performClick();
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();

		Accounts.click(reg, R.id.tv_agreement_link);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = (WebView) dialog.findViewById(R.id.wv_user_agreement_content);
		// Only the requested URL is compared here; the page content is checked from the resource
		// itself below.
		assertEquals("file:///android_res/raw/user_agreement.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = reg.getResources().openRawResource(R.raw.user_agreement)) {
			// Decoding as UTF-8 lets the contains check match the Chinese heading text.
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("用户协议"));
		}
	}
}
