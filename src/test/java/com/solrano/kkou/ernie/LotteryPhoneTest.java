/*
 * Wins prize 2 on the first shake, types a phone number into the prize popup and sends it. The app
 * shows a success toast and a new result popup with the number. After that popup is closed, the my
 * prizes screen opened from the query button lists the prize's level, its name and the same number
 * under its title.
 */
package com.solrano.kkou.ernie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The phone for a won prize is sent from the prize popup, and my prizes list the prize
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryPhoneTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void wonPrizesPhoneIsSentAndMyPrizesListIt() throws Exception {
		server = LotteryRun.server(LotteryRun.onlyPrize(2));
		ErnieActivity ernie = LotteryRun.open(server);
		LotteryRun.shake(ernie);

		PopupWindow won = LotteryRun.popup();
		assertTrue(AppRun.texts(won.getContentView()).contains("50元商场购物卡"));
		((EditText) won.getContentView().findViewById(R.id.ed_phone)).setText("13800138000");
		won.getContentView().findViewById(R.id.btn_send).performClick();
		// The popup after the send is a different object, so the wait ends once the latest result
		// popup is no longer the won one.
		LotteryRun.waitFor(() -> LotteryRun.popup() != won, 5000);

		assertEquals(ernie.getString(R.string.send_phone_number_success), ShadowToast.getTextOfLatestToast());
		PopupWindow sent = LotteryRun.popup();
		assertTrue(sent.isShowing());
		String shown = AppRun.texts(sent.getContentView());
		assertTrue(shown, shown.contains("13800138000"));
		// Closes the popup before the query button is tapped on the lottery screen.
		sent.getContentView().findViewById(R.id.button_try_again).performClick();

		ernie.findViewById(R.id.button_query).performClick();
		Intent next = shadowOf(ernie).getNextStartedActivity();
		ErnieResultActivity mine = Robolectric.buildActivity(ErnieResultActivity.class, next).setup().get();
		// The list container has no text until the server's answer is shown, so a non-empty text
		// means the rows are in.
		LotteryRun.waitFor(() -> AppRun.texts(mine.findViewById(R.id.ernie_list_container)).length() > 0, 5000);

		String listed = AppRun.texts(mine.findViewById(R.id.ernie_list_container));
		assertTrue(listed, listed.contains("二等奖"));
		assertTrue(listed, listed.contains("50元商场购物卡"));
		assertTrue(listed, listed.contains("13800138000"));
		assertEquals("我的中奖", LotteryRun.text(mine, R.id.title));
	}
}
