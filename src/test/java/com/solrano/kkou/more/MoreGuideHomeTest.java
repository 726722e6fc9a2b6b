/*
 * Launches the app with no stored preferences and checks three things: home shows its guide popup,
 * the hide button dismisses it, and the hide is saved under the preference key ending in index 0.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * Home's guide overlay (index 0): shown on the first start until "hide", then remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGuideHomeTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void homeGuideShowsOnceUntilHidden() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		AppRun.launch();

		// The guide is a PopupWindow rather than a dialog, so it is found through the application
		// shadow's latest popup window.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(guide);
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.btn_hide).performClick();

		assertFalse(guide.isShowing());
		// With a default of true, an absent key also fails the assert; only a written false
		// passes, which is what hiding stores.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("is.guide.page.viewed0", true));
	}
}
