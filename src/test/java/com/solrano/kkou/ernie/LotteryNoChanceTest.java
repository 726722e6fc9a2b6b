/*
 * Starts the lottery with one chance, spends it on a shake and closes the result popup with its
 * try-again button. The chances line then shows the no-chance text, and a further shake plays no
 * second shake sound and shows no new popup.
 */
package com.solrano.kkou.ernie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The lottery screen with its last chance spent.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryNoChanceTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void noChancesLeftDisablesTheShake() throws Exception {
		server = LotteryRun.server(lottery -> lottery.put("chances", 1));
		ErnieActivity ernie = LotteryRun.open(server);
		LotteryRun.shake(ernie);
		PopupWindow popup = LotteryRun.popup();
		popup.getContentView().findViewById(R.id.button_try_again).performClick();

		assertEquals(ernie.getString(R.string.no_chance_any_more), LotteryRun.chances(ernie));
		LotteryRun.shake(ernie);

		// One playback, from the first shake only.
		assertEquals(1, LotteryRun.plays(ernie, R.raw.shake_sound));
		// The latest result popup is still the closed one, so the second shake opened none.
		assertSame(popup, LotteryRun.popup());
		assertFalse(popup.isShowing());
		assertEquals(ernie.getString(R.string.no_chance_any_more), LotteryRun.chances(ernie));
	}
}
