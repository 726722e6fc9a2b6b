/*
 * With no stored login, clicking log off on the More tab must only toast the not-logged-in message
 * and must not raise the log-off confirmation dialog.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The log-off check: log off without a login only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLogoffNotLoggedInTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void logoffWithoutALoginTellsSo() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.logoff).performClick();

		assertEquals(MoreRun.string(R.string.not_login_tips), ShadowToast.getTextOfLatestToast());
		// commonDialogShown scans every shown dialog for a showing one with a matching body, so
		// this fails if any such confirmation is up.
		assertFalse(MoreRun.commonDialogShown(MoreRun.string(R.string.logoff_confirm)));
	}
}
