/*
 * Goes from the bank grid to a bank's 办卡有礼 shortcut and checks the shop text on the application
 * screen. It then fills the phone and name fields of the dialog and submits. The server's answer
 * is awaited with AppRun.run(1500) before the success toast and the closed dialog are checked.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** A card application from the bank home's APPLY_FOR_CARD shortcut. */
@RunWith(RobolectricTestRunner.class)
public class CardApplyTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void applyFromTheBankShortcutIsAnswered() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);

		BankRun.shortcut(bankHome, "办卡有礼").performClick();
		com.solrano.kkou.apply.CardApplyActivity apply = BankRun.next(bankHome,
				com.solrano.kkou.apply.CardApplyActivity.class);
		String texts = AppRun.texts(apply);
		assertTrue(texts, texts.contains("办卡有礼\n"));
		assertTrue(texts, texts.contains("海棠广场徐家汇店\n上海市徐汇区虹桥路1号\n现场办卡即送精美礼品一份"));

		apply.findViewById(R.id.tv_apply).performClick();
		// The dialog is taken right after the tap, with no AppRun.run in between, so the click
		// must already have shown it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_phone)).setText("13812345678");
		((EditText) dialog.findViewById(R.id.et_call)).setText("张先生");
		dialog.findViewById(R.id.btn_left).performClick();
		// The toast check below reads only the latest toast, so it has to follow this wait for the
		// submission's answer.
		AppRun.run(1500);

		assertEquals(apply.getString(R.string.card_apply_success), ShadowToast.getTextOfLatestToast());
		// On success the dialog is dismissed, unlike the refused cases in CardApplyChecksTest,
		// where it stays showing.
		assertTrue(!dialog.isShowing());
	}
}
