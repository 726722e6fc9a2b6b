/*
 * Turns off pictures on mobile networks from the More tab, then checks the toggle, the stored
 * preference and the application's no-picture mode. The app starts with the toggle on and not on
 * Wi-Fi, so flipping the setting alone must change isNoPictureMode.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.KKouApplication;

import kkou.server.KKouServer;

/**
 * More → 2G/3G网络下显示图片 off; the setting is kept and, off Wi-Fi, the lists read no-picture mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MorePicShowTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void picturesOffOnMobileNetworks() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());
		KKouApplication app = (KKouApplication) RuntimeEnvironment.getApplication();
		ToggleButton showPic = (ToggleButton) more.findViewById(R.id.showPicButton);
		assertTrue(showPic.isChecked());
		// Off Wi-Fi the setting decides the mode, which is why the mode must start false here and
		// end true.
		assertFalse(app.isWifi());
		assertFalse(app.isNoPictureMode());

		// The click goes to the pic_show row, not the toggle itself, and must still flip the
		// toggle.
		more.findViewById(R.id.pic_show).performClick();

		assertFalse(showPic.isChecked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean("list without picture mode under 2G3G", false));
		assertTrue(app.isNoPictureMode());
	}
}
