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
 * The update check with the seed's version equal to the app's: More → 检查新版本 says it is the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreVersionLatestTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.check_update).performClick();
		AppRun.run(1500);

		assertEquals(MoreRun.string(R.string.version_latest), ShadowToast.getTextOfLatestToast());
	}
}
