/*
 * Seeds a login as preference values plus a serialized cookie store holding a session cookie. It
 * then launches, checks the sidebar name and logs off through the More tab's confirmation dialog.
 * Afterwards the sidebar must show the not-logged-in text, the user_id preference must be gone,
 * and the cookie file must still exist but be empty. All seeding happens before launch, because
 * the sidebar is checked right after it.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A logged-in user logs off from the More tab; the login and the session cookie go, and
 * the sidebar says the user is not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLogoffTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void logoffClearsTheLoginAndTheSessionCookie() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		// stored as LoginActivity stores a login: the nickname, then KKouApplication.setUserInfo
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user_nick_name", "13800138000").putString("user_name", "13800138000")
				.putString("user_id", "7").putString("user_portrait_net_url", "").commit();
		// Built by hand from the data directory and the package name, so it must match where the
		// app keeps its cookie file.
		File cookies = new File(Environment.getDataDirectory() + "/data/com.solrano.kkou/files/mycookie");
		// The files directory may not exist yet in a fresh Robolectric environment, and the
		// FileOutputStream below would fail without it.
		cookies.getParentFile().mkdirs();
		BasicCookieStore store = new BasicCookieStore();
		BasicClientCookie session = new BasicClientCookie("KKOUSESSION", "s-7");
		session.setDomain("127.0.0.1");
		session.setPath("/");
		store.addCookie(session);
		// The whole BasicCookieStore is Java-serialized, the form in which the file is read back.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cookies))) {
			out.writeObject(store);
		}

		ScreenManager screen = AppRun.launch();
		TextView loginName = (TextView) screen.findViewById(R.id.tv_login_name);
		assertEquals(MoreRun.string(R.string.login_info, "13800138000"), loginName.getText().toString());

		MoreActivity more = MoreRun.openMore(screen);
		more.findViewById(R.id.logoff).performClick();
		Dialog confirm = MoreRun.dialog(MoreRun.string(R.string.logoff_confirm));
		confirm.findViewById(R.id.btn_left).performClick();
		AppRun.run(500);

		assertEquals(MoreRun.string(R.string.not_login_tips), loginName.getText().toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.contains("user_id"));
		// Log off empties the file rather than deleting it, so it must exist with length zero.
		assertTrue(cookies.exists());
		assertEquals(0, cookies.length());
	}
}
