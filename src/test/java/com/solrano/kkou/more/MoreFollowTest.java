/*
 * Clicks the follow entry on the More tab and, after 300 ms of app work, expects the follow
 * success toast, against a local server started for this class.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * More → 关注我们 signs in to Sina through the SNS stand-in and follows the app's account.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFollowTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void followUsOnSina() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.focus_us).performClick();
		// The follow completes after the click returns, so the toast is read only after this wait.
		AppRun.run(300);

		assertEquals(MoreRun.string(R.string.focus_us_success), ShadowToast.getTextOfLatestToast());
	}
}
