/*
 * Checks the parking record across three visits to the plaza's parking block, against a server
 * started once for the class. The first visit goes through the guide and a scan, the second must
 * land on the map, and the third on the guide. Each visit's controller goes through pause, stop
 * and destroy before the database is read, so the record holds what the screen saved on leaving.
 */
package com.solrano.kkou.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.ParkGuideActivity;
import com.solrano.kkou.plazasales.ParkMapActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.ParkTripRecord;

import kkou.server.KKouServer;

/**
 * The map's "end parking": a trip left with Back is kept, so the next visit opens the map with the
 * chosen exit's route; "end parking" clears the record, so the visit after opens the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkEndTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void endParkingClearsRecord() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		PlazaHomeActivity home = ParkRun.plazaHome(screen);
		KKouDatabase db = KKouDatabase.getInstance(home);

		// The scanned text's second and third fields come back below as the record's floor "-2"
		// and point x 300.
		ActivityController<ParkMapActivity> first = ParkRun.scanFromGuide(home, "137,-2,300,100");
		ParkRun.tapExit(first.get(), "B出口");
		first.get().onBackPressed();
		first.pause().stop().destroy();
		// Looked up by the plaza id 137 that ParkRun.PLAZA_ID holds.
		ParkTripRecord record = db.queryParkTripRecord(ParkRun.PLAZA_ID);
		assertEquals("-2", record.getCarFloor());
		assertEquals(300, record.getCarPointX());
		assertEquals("B出口", record.getExitMenuChoosed());

		ActivityController<? extends Activity> again = ParkRun.openFromPlazaHome(home);
		Activity map = again.get();
		assertTrue(map instanceof ParkMapActivity);
		assertEquals("星光天地静安店-2F ", ParkRun.text(map, R.id.tv_park_location));
		// The saved exit's menu entry is disabled, which shows the choice was restored.
		assertFalse(map.findViewById(R.id.exit_menu).findViewWithTag("B出口").isEnabled());
		// the saved route, once the floor's map is in (slower while other tests run)
		for (int i = 0; i < 100 && ParkRun.count(ParkRun.floorMap(map), 0xFFFF0000, 310, 190, 550, 210) <= 300; i++) {
			AppRun.run(100);
		}
		// Repeats the loop's test so that a timeout fails here instead of passing silently.
		assertTrue(ParkRun.count(ParkRun.floorMap(map), 0xFFFF0000, 310, 190, 550, 210) > 300);

		assertEquals("结束停车", ParkRun.text(map, R.id.title_right));
		map.findViewById(R.id.title_right).performClick();
		assertTrue(map.isFinishing());
		again.pause().stop().destroy();
		// A null record after the controller is destroyed means ending parking deleted it.
		assertNull(db.queryParkTripRecord(ParkRun.PLAZA_ID));

		assertTrue(ParkRun.openFromPlazaHome(home).get() instanceof ParkGuideActivity);
	}
}
