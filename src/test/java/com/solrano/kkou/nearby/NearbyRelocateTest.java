/*
 * Opens the nearby tab against a seeded server and registers a created BackendService as the
 * binder Robolectric returns for bindService. It then sets the kkou.location system properties to
 * a new position and taps relocate. The test expects the address label, the relocate button and
 * the first shop to reflect the new position. The @After method clears the three properties so
 * that later tests see the default position.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.BackendService;

import kkou.server.KKouServer;

/**
 * The nearby list's relocate button binds BackendService, which asks the location
 * stand-in for a new fix; the list then moves to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyRelocateTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void backToDefaultFix() {
		System.clearProperty("kkou.location");
		System.clearProperty("kkou.location.district");
		System.clearProperty("kkou.location.street");
	}

	@Test
	public void relocateMovesTheList() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		NearbyListActivity nearby = NearbyRun.openNearbyTab(screen);
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();
		assertEquals("人民广场火锅城(人民广场店)", NearbyRun.shopNames(list).get(0));

		// Robolectric binds a service to the binder registered for its component: the service
		// that home started, created as the system would
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, BackendService.class);
		// create() runs only onCreate; the binder comes from the service's own onBind.
		BackendService service = Robolectric.buildService(BackendService.class, bind).create().get();
		// The registration is keyed by ComponentName, so any bind intent naming BackendService
		// receives this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BackendService.class), service.onBind(bind));

		// the device has moved to 五角场
		System.setProperty("kkou.location", "31.3012,121.5138");
		System.setProperty("kkou.location.district", "杨浦区");
		System.setProperty("kkou.location.street", "淞沪路");
		nearby.findViewById(R.id.btn_relocate).performClick();
		AppRun.run(2000);

		// The label joins the city with the district and street properties: "上海市" + "杨浦区" + "淞沪路".
		assertEquals("上海市杨浦区淞沪路", ((TextView) nearby.findViewById(R.id.tv_current_location)).getText().toString());
		// The relocate button is visible again once relocation has finished.
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.btn_relocate).getVisibility());
		assertEquals("欢唱KTV(五角场店)", NearbyRun.shopNames(list).get(0));
	}
}
