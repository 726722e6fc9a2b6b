/*
 * Logs the seed user in from the sidebar and checks the whole hand-off: the success toast, the
 * login screen finishing with RESULT_OK, user id 1 stored in default preferences, and the nickname
 * greeting once the result reaches ScreenManager.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Log in with name and password from the sidebar header.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void sidebarLoginShowsTheNickname() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// Before logging in, the sidebar shows the logged-out text; pointAt cleared the cookie, so
		// no session from an earlier class carries over.
		assertEquals("点击登录", Accounts.sidebarName(screen));

		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		Accounts.login(login, Accounts.PHONE, Accounts.PASSWORD);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getString("user_id", ""));
		// Robolectric does not pass the finished screen's result back on its own; returnToMain
		// delivers it so the sidebar can refresh.
		Accounts.returnToMain(screen, login);
		assertEquals("你好，" + Accounts.NICKNAME, Accounts.sidebarName(screen));
	}
}
