package com.solrano.kkou.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.ParkGuideActivity;
import com.solrano.kkou.plazasales.ParkMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * From plaza 137's parking block, the guide; a scan of the car's QR code opens the floor
 * map with the car and "me" pins, the exit menu and the compass; an exit from the menu draws the
 * route to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkNavigationTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void scanOpensMapAndExitDrawsRoute() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ScreenManager screen = AppRun.launch();

		Activity guide = ParkRun.openFromPlazaHome(ParkRun.plazaHome(screen)).get();
		assertTrue(guide instanceof ParkGuideActivity);
		assertEquals("停车导航", ParkRun.text(guide, R.id.title));

		guide.findViewById(R.id.btn_scan_park).performClick();
		ParkRun.scan(guide, "137,-2,300,100");

		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(ParkMapActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		Activity map = Robolectric.buildActivity(ParkMapActivity.class, next).setup().get();
		AppRun.run(1500);

		assertEquals("星光天地静安店-2F ", ParkRun.text(map, R.id.tv_park_location));
		assertEquals(Arrays.asList("A出口", "B出口", "找车"), ParkRun.exitMenu(map));
		assertEquals(View.VISIBLE, map.findViewById(R.id.compass_layout).getVisibility());
		Bitmap floor = ParkRun.floorMap(map);
		assertEquals(600, floor.getWidth());
		// the car's pin and mine, side by side on the car's spot (300,100)
		assertTrue(ParkRun.count(floor, ParkRun.CAR, 280, 70, 300, 110) > 50);
		assertTrue(ParkRun.count(floor, ParkRun.PERSON, 300, 70, 320, 110) > 50);
		assertEquals(0, ParkRun.count(floor, 0xFFFF0000, 0, 0, 599, 399));

		ParkRun.tapExit(map, "B出口");
		floor = ParkRun.floorMap(map);
		// the route: down the car's row to the lane (300,200), along it to the exit B (570,200)
		assertTrue(ParkRun.count(floor, 0xFFFF0000, 310, 190, 550, 210) > 300);
		assertTrue(ParkRun.count(floor, 0xFFFF0000, 290, 120, 310, 190) > 50);
		assertTrue(ParkRun.count(floor, ParkRun.EXIT, 560, 190, 580, 215) > 50);
		assertTrue(!map.findViewById(R.id.exit_menu).findViewWithTag("B出口").isEnabled());
	}
}
