/*
 * Checks the phone validation of the card application dialog opened from a bank's 办卡有礼 shortcut.
 * Submitting an empty phone, and then a seven-digit one, each sets an error on the field, and the
 * dialog stays open both times.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** Checks of the card application dialog: an empty phone, then a bad one. */
@RunWith(RobolectricTestRunner.class)
public class CardApplyChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void emptyThenBadPhoneIsRefused() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);
		BankRun.shortcut(bankHome, "办卡有礼").performClick();
		com.solrano.kkou.apply.CardApplyActivity apply = BankRun.next(bankHome,
				com.solrano.kkou.apply.CardApplyActivity.class);

		apply.findViewById(R.id.tv_apply).performClick();
		// The dialog is read right after the tap, with no AppRun.run in between, so the click must
		// show it synchronously.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.et_phone);
		dialog.findViewById(R.id.btn_left).performClick();
		// String.valueOf turns a missing error into the text "null". A missing error therefore
		// fails this comparison instead of throwing.
		assertEquals(apply.getString(R.string.error_null), String.valueOf(phone.getError()));

		phone.setText("1234567");
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(apply.getString(R.string.error_phone_number), String.valueOf(phone.getError()));
		// A refused phone leaves the dialog showing, so the field can be corrected in place.
		assertTrue(dialog.isShowing());
	}
}
