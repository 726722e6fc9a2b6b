/*
 * Serves a seed copy whose version is above the app's, so an update dialog appears on launch.
 * Declining it with the right button must close it and store a decline time no earlier than the
 * click. The same dialog is then raised by the More tab's check, and its left update button must
 * download the package and start the installer for a file named kkou_update.apk.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The update check with a newer version on the server: the start's automatic check and More → 检查新版本
 * both show the update dialog; "later" is remembered, "update" downloads the APK and installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreUpdateTest {

	/**
	 * Not final, unlike the other tests' servers: it needs the modified seed, which
	 * seedWithNewerVersion builds and which can throw, so the server starts inside the test.
	 */
	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndDownloads() throws Exception {
		server = KKouServer.start(0, MoreRun.seedWithNewerVersion());
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// the check on start
		Dialog dialog = MoreRun.dialog("新增关注商场的活动提醒");
		assertEquals(MoreRun.string(R.string.version_upate),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// Taken before the click so the stored decline time can be bounded from below without
		// knowing the exact click time.
		long before = System.currentTimeMillis();
		dialog.findViewById(R.id.btn_right).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getLong("last_decline_time", -1) >= before);

		// the check from the More tab
		MoreActivity more = MoreRun.openMore(screen);
		more.findViewById(R.id.check_update).performClick();
		// This check runs after the click returns; the wait lets its result raise the dialog.
		AppRun.run(1500);
		dialog = MoreRun.dialog("新增关注商场的活动提醒");
		assertEquals(MoreRun.string(R.string.update),
				((TextView) dialog.findViewById(R.id.btn_left)).getText().toString());
		dialog.findViewById(R.id.btn_left).performClick();
		// The longer wait covers downloading the package before the install intent is started.
		AppRun.run(2000);

		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The standard MIME type for Android packages, under which the installer is opened.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("kkou_update.apk"));
	}
}
