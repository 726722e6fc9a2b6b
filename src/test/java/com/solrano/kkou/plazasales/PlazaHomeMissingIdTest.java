/*
 * Opens the plaza home through AdViewPagerAdapter.gotoLinkedPage with a PLAZA_HOME link that has
 * nothing after its comma. It checks that the dialog then showing holds the error_code_10002 text,
 * and that the dialog's left button finishes the home.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.widget.AdViewPagerAdapter;

import kkou.server.KKouServer;

/** A check of the plaza home: a PLAZA_HOME link without a plaza id shows the error dialog, then closes. */
@RunWith(RobolectricTestRunner.class)
public class PlazaHomeMissingIdTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void missingPlazaIdShowsTheErrorDialogThenCloses() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// In the banner's link form, "PLAZA_HOME,101", the plaza id follows the comma, so here the
		// id is empty.
		AdViewPagerAdapter.gotoLinkedPage(screen.getCurrentActivity(), "商场", "PLAZA_HOME,");
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The texts are read from the dialog's own decor view, because the dialog's views are not
		// in the activity's window.
		String texts = AppRun.texts(dialog.getWindow().getDecorView());
		assertTrue(texts, texts.contains(home.getString(R.string.error_code_10002)));

		dialog.findViewById(R.id.btn_left).performClick();
		assertTrue(home.isFinishing());
	}
}
