package com.solrano.kkou.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The floor map's checks, in one visit: my position scanned from another plaza's code says the
 * car is not in this building; "find the car" scanned on another floor shows that floor, the
 * route to the nearest lift to the car's floor and the toast that names the car's floor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkMapChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void otherPlazaAndOtherFloor() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		Activity map = ParkRun.scanFromGuide(ParkRun.plazaHome(screen), "137,-2,300,100").get();
		assertEquals("星光天地静安店-2F ", ParkRun.text(map, R.id.tv_park_location));

		map.findViewById(R.id.btn_scan_person).performClick();
		ParkRun.scan(map, "138,-1,100,100");
		assertEquals("您的车不在这个商场", ShadowToast.getTextOfLatestToast());

		// me at the spot (500,300) of floor -1; the car is on -2
		ParkRun.tapExit(map, "找车");
		ParkRun.scan(map, "137,-1,500,300");
		assertEquals("您的车停在-2F ，请到电梯口乘电梯前往", ShadowToast.getTextOfLatestToast());
		Bitmap floor = ParkRun.floorMap(map);
		assertEquals(0xFFE3EEF7, floor.getPixel(5, 5));
		// route to lift 2 (570,340): up to the lane, to exit B (570,200), down to the lift
		assertTrue(ParkRun.count(floor, 0xFFFF0000, 510, 190, 560, 210) > 50);
		assertTrue(ParkRun.count(floor, 0xFFFF0000, 560, 220, 580, 300) > 50);
		assertTrue(ParkRun.count(floor, ParkRun.EXIT, 560, 320, 580, 355) > 50);
		// no car pin on this floor
		assertEquals(0, ParkRun.count(floor, ParkRun.CAR, 0, 0, 599, 399));
	}
}
