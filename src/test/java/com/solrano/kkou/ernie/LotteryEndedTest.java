/*
 * Builds a lottery server whose seed has a changed endTime and opens the lottery screen from home.
 * It checks that the chances line shows the ended text, and that a shake neither plays the shake
 * sound nor shows a result popup.
 */
package com.solrano.kkou.ernie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The lottery screen after the lottery has ended (-20): its text, and a shake draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryEndedTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void lotteryEndedShowsItsText() throws Exception {
		// The server is kept in the static field so stopServer can stop it after the test.
		server = LotteryRun.server(lottery -> lottery.put("endTime", 1704067200000L));
		ErnieActivity ernie = LotteryRun.open(server);

		assertEquals(ernie.getString(R.string.ernie_end_already), LotteryRun.chances(ernie));
		LotteryRun.shake(ernie);
		assertEquals(0, LotteryRun.plays(ernie, R.raw.shake_sound));
		assertNull(LotteryRun.popup());
	}
}
