/*
 * Checks that a launch with nothing listening at the server URL still reaches HomeActivity and
 * shows the no_records4_toast message.
 */
package com.solrano.kkou;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * The app started with its server unreachable.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashOfflineTest {

	@Test
	public void unreachableServerToastsAndStillOpensHome() throws Exception {
		// Binding port 0 takes a free local port; closing it at once leaves that port without a
		// listener, so the app's requests are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		AppRun.pointAt("http://127.0.0.1:" + closed.getLocalPort());

		ScreenManager screen = AppRun.launch();

		assertTrue(ShadowToast.showedToast(
				RuntimeEnvironment.getApplication().getString(R.string.no_records4_toast)));
		assertTrue(screen.getCurrentActivity() instanceof HomeActivity);
	}
}
