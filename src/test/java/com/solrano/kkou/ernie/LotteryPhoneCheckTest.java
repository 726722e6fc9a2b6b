/*
 * Wins prize 2 on the first shake, then tries to send a phone number in two places: from the prize
 * popup with the field left empty, and from my prizes with a five-digit number. Each attempt must
 * end with the toast that asks for a phone number.
 */
package com.solrano.kkou.ernie;

import static org.junit.Assert.assertEquals;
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
 * The phone for a won prize, in the prize popup and in my prizes.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryPhoneCheckTest {

	private static KKouServer server;

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void emptyOrInvalidPhoneAsksForAPhoneNumber() throws Exception {
		server = LotteryRun.server(LotteryRun.onlyPrize(2));
		ErnieActivity ernie = LotteryRun.open(server);
		LotteryRun.shake(ernie);
		String tips = ernie.getString(R.string.input_phone_number_tips);

		PopupWindow won = LotteryRun.popup();
		// The phone field is still empty, so this send should be refused.
		won.getContentView().findViewById(R.id.btn_send).performClick();
		AppRun.run(500);
		assertEquals(tips, ShadowToast.getTextOfLatestToast());

		ernie.findViewById(R.id.button_query).performClick();
		Intent next = shadowOf(ernie).getNextStartedActivity();
		ErnieResultActivity mine = Robolectric.buildActivity(ErnieResultActivity.class, next).setup().get();
		// Waits until the my prizes screen has laid out its phone field, for at most five seconds.
		LotteryRun.waitFor(() -> mine.findViewById(R.id.ed_phone) != null, 5000);
		// Clears the first toast so the count below covers only the second attempt.
		ShadowToast.reset();
		((EditText) mine.findViewById(R.id.ed_phone)).setText("12345");
		mine.findViewById(R.id.btn_send).performClick();
		AppRun.run(1500);

		assertEquals(tips, ShadowToast.getTextOfLatestToast());
		// Exactly one toast: the refused number showed the tip and nothing after it.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
