/*
 * Launches the app against one KKouServer shared by the class and checks what the first start
 * leaves behind: texts on HomeActivity, the update stored in KKouDatabase and preferences, and a
 * statistics event received by the server.
 */
package com.solrano.kkou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.synevel.smartphonegw.dto.UpdateContent;

import com.solrano.kkou.screenmanager.ScreenManager;
import com.torvavia.mvc.database.KKouDatabase;

import kkou.server.KKouServer;

/**
 * The app started from its launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Started as the class loads and stopped by stopServer after the last test.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startReachesHomeWithTheServersData() throws Exception {
		// pointAt must come before launch, so the app reads this server's URL when its command
		// classes load.
		AppRun.pointAt(server.getBaseURL());

		ScreenManager screen = AppRun.launch();

		assertTrue(screen.getCurrentActivity() instanceof HomeActivity);
		StringBuilder texts = new StringBuilder();
		AppRun.texts(screen.getWindow().getDecorView(), texts);
		// nearby shop classes and shortcuts of city 1 in stubs/server/seed.json
		assertTrue(texts.toString(), texts.indexOf("火锅") >= 0);
		assertTrue(texts.toString(), texts.indexOf("刷卡优惠") >= 0);

		UpdateContent stored = KKouDatabase.getInstance(RuntimeEnvironment.getApplication()).data2Object();
		assertNotNull(stored);
		assertEquals("购物中心", stored.getPlazaCategories().get(0).getName());
		// The -1 default means a missing last_update_time key fails the comparison instead of
		// matching.
		assertEquals(1706745600000L, PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getLong("last_update_time", -1));

		// five seconds on home, the ACTIVATE report goes out with the city and the location
		assertTrue(server.statistics.isEmpty());
		// Six seconds leaves a second past the five-second report delay for the command threads to
		// deliver it.
		AppRun.run(6000);
		assertEquals("ACTIVATE", server.statistics.get(0).getString("event"));
		assertEquals("1", server.statistics.get(0).getString("cityId"));
	}
}
