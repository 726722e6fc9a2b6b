package com.solrano.kkou.ernie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * From home's lottery shortcut, a shake spends a chance and shows the drawn prize; a
 * share from the prize popup gives a chance back; a shake while a draw is on its way draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryShakeTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void shakeSpendsAChanceAndShowsThePrizeAndAShareGivesOneBack() throws Exception {
		server = LotteryRun.server(LotteryRun.onlyPrize(3));
		ErnieActivity ernie = LotteryRun.open(server);

		assertEquals("摇一摇", LotteryRun.text(ernie, R.id.title));
		assertTrue(LotteryRun.text(ernie, R.id.tv_lottery_tips).startsWith("每天摇一摇"));
		assertTrue(LotteryRun.text(ernie, R.id.tv_lottery_rules).startsWith("1. 活动期间"));
		assertEquals("您还有3次摇奖机会，摇一摇手机试试手气", LotteryRun.chances(ernie));

		LotteryRun.shake(ernie);

		assertEquals("您还有2次摇奖机会，摇一摇手机试试手气", LotteryRun.chances(ernie));
		assertEquals(1, LotteryRun.plays(ernie, R.raw.shake_sound));
		assertEquals(1, LotteryRun.plays(ernie, R.raw.shake_match));
		PopupWindow popup = LotteryRun.popup();
		assertTrue(popup.isShowing());
		String shown = AppRun.texts(popup.getContentView());
		assertTrue(shown, shown.contains("三等奖"));
		assertTrue(shown, shown.contains("海棠广场停车券"));
		assertTrue(shown, shown.contains("KK1001"));

		popup.getContentView().findViewById(R.id.button_share).performClick();
		Dialog shareTo = ShadowDialog.getLatestDialog();
		AppRun.tap(shareTo.getWindow().getDecorView(), "新浪微博");
		LotteryRun.waitFor(() -> LotteryRun.chances(ernie).startsWith("您还有3次"), 5000);

		assertTrue(!popup.isShowing());
		assertEquals("您还有3次摇奖机会，摇一摇手机试试手气", LotteryRun.chances(ernie));

		// a second shake while the first draw is on its way draws nothing
		LotteryRun.shakeTwice(ernie);
		LotteryRun.waitFor(() -> LotteryRun.chances(ernie).startsWith("您还有1次"), 2000);
		assertEquals("您还有2次摇奖机会，摇一摇手机试试手气", LotteryRun.chances(ernie));
	}
}
