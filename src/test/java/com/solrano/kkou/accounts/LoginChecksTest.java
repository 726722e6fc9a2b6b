/*
 * Sends the login form with an empty password, then an empty name, then a wrong password, and
 * checks each toast, that the screen stays open and that the sidebar still shows the logged-out
 * text.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The login screen's checks: an empty field, a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);

		Accounts.login(login, Accounts.PHONE, "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		// Each reset is needed because Accounts.login stops waiting at any existing toast; a stale
		// one would end the next wait at once and the assertion would read old text.
		ShadowToast.reset();
		Accounts.login(login, "", Accounts.PASSWORD);
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		Accounts.login(login, Accounts.PHONE, "wrong-password");
		assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("点击登录", Accounts.sidebarName(screen));
	}
}
