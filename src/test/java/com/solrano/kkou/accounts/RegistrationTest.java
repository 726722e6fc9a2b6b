/*
 * Walks the full sign-up from the login screen: phone number, then SMS code, then nickname and
 * password. The field labels show which step the screen is on, and toasts show that each server
 * answer has arrived. When the registration screen finishes, its result is fed back into the login
 * screen by hand. Login then signs in by itself, and the test checks the sidebar greeting. It also
 * checks that the user id saved in the default preferences matches the server's stored user.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.RegistrationActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Register in three steps from the login screen, then land logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void registerThenLandLoggedIn() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		login.findViewById(R.id.title_right).performClick();
		// Kept because the same intent is needed later to send the registration result back to the
		// login screen.
		ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, opened.intent)
				.setup().get();

		Accounts.type(reg, R.id.et_input_1, "13912345678");
		Accounts.click(reg, R.id.submit);
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("验证码已发送，请查收短信", ShadowToast.getTextOfLatestToast());
		// The first label now names the code, so the screen has moved from the phone step to the
		// code step.
		assertEquals("验证码", ((TextView) reg.findViewById(R.id.tv_label1)).getText().toString());

		// The code the server issued for this number and purpose; the assertion just below fails
		// the test if none was sent.
		String code = server.validCode("13912345678", "REGISTER");
		assertNotNull(code);
		// Reset so the next wait ends only on the answer to the code, not on the earlier code-sent
		// toast.
		ShadowToast.reset();
		Accounts.type(reg, R.id.et_input_1, code);
		Accounts.click(reg, R.id.submit);
		Accounts.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		// The label now shows the nickname step, which proves the code was accepted.
		assertEquals("昵称", ((TextView) reg.findViewById(R.id.tv_label1)).getText().toString());

		Accounts.type(reg, R.id.et_input_1, "新来的");
		Accounts.type(reg, R.id.et_input_2, "secret99");
		Accounts.click(reg, R.id.submit);
		// The screen finishing is the sign that registration completed; after that the server is
		// asked for the stored user.
		Accounts.waitFor(reg::isFinishing, 5000);
		JSONObject stored = server.userByPhone("13912345678");
		assertEquals("新来的", stored.getString("nickname"));

		// the registration screen hands phone and password back; login logs in by itself
		ShadowToast.reset();
		// Robolectric does not pass results between activities by itself, so the result code and
		// intent of the registration screen are handed to the login screen's result handling here.
		shadowOf(login).receiveResult(opened.intent, shadowOf(reg).getResultCode(),
				shadowOf(reg).getResultIntent());
		Accounts.waitFor(login::isFinishing, 5000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Accounts.returnToMain(screen, login);
		// The sidebar greets the new nickname only once the login answer has been stored.
		assertEquals("你好，新来的", Accounts.sidebarName(screen));
		// Reads the default preferences file (package name plus "_preferences", private mode 0)
		// and compares the saved user_id with the id the server gave the user.
		assertTrue(stored.getString("id").equals(screen.getSharedPreferences(
				screen.getPackageName() + "_preferences", 0).getString("user_id", "")));
	}
}
