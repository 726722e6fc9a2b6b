/*
 * Registers through the sign-up screen with bad input at each step and checks that every step
 * refuses it. The test reaches the screen the way a user does, through the login screen's
 * title-right button. It then builds the started activity from its intent, because Robolectric
 * does not start it by itself. Field errors are read from EditText.getError and answers from
 * ShadowToast. At the end the server is asked whether a user exists, so the refused password is
 * also shown to leave nothing stored.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.RegistrationActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The registration screen's checks: a bad phone number, an empty code, a wrong code, a short
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationChecksTest {

	/**
	 * Created when the class loads, shared by the one test, and stopped by stopServer once all
	 * tests of the class have run.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Turns the field's error into a String so assertEquals can compare it with plain text, and
	 * returns null when the field has no error.
	 */
	private static String error(RegistrationActivity reg, int id) {
		CharSequence error = ((EditText) reg.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void eachStepRefusesBadInput() throws Exception {
		// Has to come before launch so the app's requests go to this server and not elsewhere.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		login.findViewById(R.id.title_right).performClick();
		// getNextStartedActivityForResult hands back the intent the login screen sent, and setup
		// takes the new activity through create, start and resume.
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();

		Accounts.type(reg, R.id.et_input_1, "1234567");
		Accounts.click(reg, R.id.submit);
		// A seven-digit number is refused in the field itself, before any request is made.
		assertEquals("请输入正确的手机号码", error(reg, R.id.et_input_1));

		Accounts.type(reg, R.id.et_input_1, "13912345678");
		Accounts.click(reg, R.id.submit);
		// The toast marks the server's answer to the code request, and with it the move to the
		// code step, whose field starts empty; submitting at once gives the empty-input error.
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		Accounts.click(reg, R.id.submit);
		assertEquals("输入不能为空", error(reg, R.id.et_input_1));

		// Asks the server for the registration code it issued to this number, so the test knows
		// the right code.
		String code = server.validCode("13912345678", "REGISTER");
		// Cleared so that the wait below can only end on the toast of the next answer, not on the
		// earlier one.
		ShadowToast.reset();
		// Always differs from the real code: if the real code is 000000, then 111111 is typed
		// instead.
		Accounts.type(reg, R.id.et_input_1, code.equals("000000") ? "111111" : "000000");
		Accounts.click(reg, R.id.submit);
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Accounts.type(reg, R.id.et_input_1, code);
		Accounts.click(reg, R.id.submit);
		// Waits for the right code to be accepted before the nickname and password step is filled
		// in.
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		Accounts.type(reg, R.id.et_input_1, "短密码");
		Accounts.type(reg, R.id.et_input_2, "12345");
		Accounts.click(reg, R.id.submit);
		assertEquals("密码不能少于6位", error(reg, R.id.et_input_2));
		// Five characters are refused in the password field, and the server holds no user for the
		// number, so nothing was registered.
		assertEquals(null, server.userByPhone("13912345678"));
	}
}
