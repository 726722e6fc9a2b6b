/*
 * Resets the seed user's password through ForgetPasswordActivity and then logs in with the new
 * one. The same et_input_1 field takes the phone number for the code request, then the code that
 * the server reports valid for that phone and RESET, with the new password in et_input_2.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.ForgetPasswordActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Reset a forgotten password from the login screen, then log in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void resetThenLogInWithTheNewPassword() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		login.findViewById(R.id.tv_forget_password).performClick();
		ForgetPasswordActivity reset = Accounts.next(login, ForgetPasswordActivity.class);

		Accounts.type(reset, R.id.et_input_1, Accounts.PHONE);
		Accounts.click(reset, R.id.submit);
		// The code request runs off the main thread, so the test waits for its toast instead of
		// asserting right after the click.
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("验证码已发送，请查收短信", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Accounts.type(reset, R.id.et_input_1, server.validCode(Accounts.PHONE, "RESET"));
		Accounts.type(reset, R.id.et_input_2, "newpass1");
		Accounts.click(reset, R.id.submit);
		Accounts.waitFor(reset::isFinishing, 5000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Accounts.login stops waiting at any existing toast, so without this reset it would
		// return at once on the toast left by the reset step.
		ShadowToast.reset();
		Accounts.login(login, Accounts.PHONE, "newpass1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		Accounts.returnToMain(screen, login);
		assertEquals("你好，" + Accounts.NICKNAME, Accounts.sidebarName(screen));
	}
}
