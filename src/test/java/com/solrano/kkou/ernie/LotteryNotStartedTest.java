/*
 * Opens the lottery against a server whose seed has a changed startTime, then checks that the
 * chances line shows the not-started text and that a shake neither plays the shake sound nor shows
 * a result popup.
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
 * The lottery screen before the lottery starts (-10): its text, and a shake draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryNotStartedTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void lotteryNotStartedShowsItsText() throws Exception {
		server = LotteryRun.server(lottery -> lottery.put("startTime", 4102444800000L));
		ErnieActivity ernie = LotteryRun.open(server);

		assertEquals(ernie.getString(R.string.ernie_not_start), LotteryRun.chances(ernie));
		LotteryRun.shake(ernie);
		assertEquals(0, LotteryRun.plays(ernie, R.raw.shake_sound));
		assertNull(LotteryRun.popup());
	}
}
