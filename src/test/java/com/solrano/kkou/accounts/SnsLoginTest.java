/*
 * Signs in with the Sina icon on the login screen and checks that the user lands logged in. The
 * login screen finishing marks that the sign-in is done. After that the test returns to the main
 * screen, checks the sidebar greeting with the test account's name, and checks that a user id was
 * saved in the default preferences.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Log in with a Sina account, through the SNS sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void sinaLoginLandsLoggedIn() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);

		login.findViewById(R.id.iv_account_sina).performClick();
		// Waits at most 5000 ms for the login screen to close after the Sina sign-in.
		Accounts.waitFor(login::isFinishing, 5000);

		Accounts.returnToMain(screen, login);
		// the stand-in's test account is named 测试用户
		assertEquals("你好，测试用户", Accounts.sidebarName(screen));
		// An empty saved user_id means no login was stored; the base URL is used as the failure
		// message to show which server answered.
		assertTrue(server.getBaseURL(), !screen.getSharedPreferences(
				screen.getPackageName() + "_preferences", 0).getString("user_id", "").isEmpty());
	}
}
