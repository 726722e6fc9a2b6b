/*
 * Checks that following a bank first asks for a login and then for a subscription length, and that
 * a second tap undoes the follow. Robolectric only records the login intent and does not launch
 * it. The test therefore builds the login screen from that intent, submits it, and hands the
 * result code back to the bank home. The follow label, toasts and dialogs are read after each
 * step, and waitFor polls wherever the change arrives asynchronously.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Follow on the bank home, as on the plaza home: login first, then the duration; the bank
 * is followed (已关注), and a second tap cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class BankFollowTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void loginThenFollowAndUnfollowTheBank() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);
		TextView follow = (TextView) bankHome.findViewById(R.id.title_right);
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		// Here the follow tap starts the login screen for a result instead of following at once.
		ShadowActivity.IntentForResult toLogin = shadowOf(bankHome).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("kkou123");
		login.findViewById(R.id.submit).performClick();
		waitFor(login::isFinishing);
		// This passes the login's result code back to the bank home. The duration dialog checked
		// next is read only after this step and AppRun.run(300).
		shadowOf(bankHome).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		AppRun.run(300);

		Dialog duration = ShadowDialog.getLatestDialog();
		assertEquals("订阅时长", ((TextView) duration.findViewById(R.id.tv_title)).getText().toString());
		((RadioButton) duration.findViewById(R.id.radio2)).setChecked(true);
		// btn_left confirms the dialog with the duration selected on radio2 just above.
		duration.findViewById(R.id.btn_left).performClick();
		waitFor(() -> "已关注".contentEquals(follow.getText()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		follow.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定取消关注吗？", ((TextView) confirm.findViewById(R.id.tv_body)).getText().toString());
		// In the confirm dialog, btn_left is again the confirming button, and here it cancels the
		// follow.
		confirm.findViewById(R.id.btn_left).performClick();
		waitFor(() -> "关注".contentEquals(follow.getText()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks done up to 100 times and calls AppRun.run(100) between checks. The extra check after
	 * the loop lets a condition met on the last pass count as success. The 10 s in the message
	 * counts each pass as 100 ms.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			AppRun.run(100);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("nothing happened within 10 s");
		}
	}
}
