package com.solrano.kkou.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.plazasales.ParkScanActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The guide's check: the QR code of another plaza's parking spot opens no map of it; the map
 * screen says the code is not valid and asks for the car's code again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkGuideOtherPlazaTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void otherPlazaCodeIsInvalid() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		Activity map = ParkRun.scanFromGuide(ParkRun.plazaHome(screen), "138,-2,300,100").get();

		assertEquals("无法识别的车位二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult again = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(ParkScanActivity.class.getName(), again.intent.getComponent().getClassName());
		assertEquals("扫描车位二维码", again.intent.getStringExtra("title"));
	}
}
