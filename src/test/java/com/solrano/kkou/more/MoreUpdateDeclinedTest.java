package com.solrano.kkou.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The update check: an update declined an hour ago is not offered again on start, though the server
 * has a newer version; the check from the More tab still offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreUpdateDeclinedTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startSkipsTheCheckWithinADayOfADecline() throws Exception {
		server = KKouServer.start(0, MoreRun.seedWithNewerVersion());
		AppRun.pointAt(server.getBaseURL());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("last_decline_time", System.currentTimeMillis() - 60 * 60 * 1000L).commit();

		MoreActivity more = MoreRun.openMore(AppRun.launch());
		AppRun.run(1500);
		assertFalse(MoreRun.updateDialogShown());

		more.findViewById(R.id.check_update).performClick();
		AppRun.run(1500);
		assertTrue(MoreRun.updateDialogShown());
	}
}
