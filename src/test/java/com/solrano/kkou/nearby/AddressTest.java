/*
 * Drives the nearby tab through address management against a seeded KKouServer. The test opens the
 * address list from the tab and checks that a slot lacking coordinates ignores a tap. It then
 * picks a point for that slot on the map in choose mode and hands the map's result back to the
 * address screen by hand. Pausing and resuming the ScreenManager makes the tab reload, and the
 * test checks the first shop and the location label. The steps run in order because each screen is
 * built from the intent the step before it recorded.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.solrano.kkou.AddressManagementActivity;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The nearby tab's "setting" opens my addresses; an address slot is set on the map
 * (choose mode), becomes the chosen address, and the nearby list moves to it. A slot without
 * coordinates can't be chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * One server is shared by the class's only test and stopped once in stopServer.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aChosenAddressMovesTheList() throws Exception {
		// This runs before launch, so the app already has the server's base URL when it starts.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		NearbyListActivity nearby = NearbyRun.openNearbyTab(screen);
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();
		assertEquals("人民广场火锅城(人民广场店)", NearbyRun.shopNames(list).get(0));

		nearby.findViewById(R.id.tv_setting).performClick();
		// Robolectric records started activities instead of running them, so the test takes the
		// recorded intent and builds the screen itself; setup() runs the create, start and resume
		// steps.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AddressManagementActivity.class.getName(), next.getComponent().getClassName());
		AddressManagementActivity addresses = Robolectric.buildActivity(AddressManagementActivity.class, next)
				.setup().get();
		LinearLayout rows = (LinearLayout) addresses.findViewById(R.id.address_container);
		// the current location and the four slots of init_address_array
		assertEquals(5, rows.getChildCount());
		View slot = rows.getChildAt(2);
		assertEquals("新地址1", ((TextView) slot.findViewById(R.id.tv_name)).getText().toString());

		// a slot without coordinates can't be chosen
		slot.performClick();
		// isFinishing is still false, which shows the tap neither chose the slot nor closed the
		// screen.
		assertFalse(addresses.isFinishing());

		// set the slot on the map: a tap north-east of the current location
		slot.findViewById(R.id.tv_setting).performClick();
		ShadowActivity.IntentForResult forMap = shadowOf(addresses).getNextStartedActivityForResult();
		assertEquals(SinglePointMapActivity.class.getName(), forMap.intent.getComponent().getClassName());
		// The extra's default here is false, so this passes only if the address screen set the
		// flag to true.
		assertTrue(forMap.intent.getBooleanExtra("com.solrano.kkou.map_mode", false));
		SinglePointMapActivity map = Robolectric.buildActivity(SinglePointMapActivity.class, forMap.intent)
				.setup().get();
		View mapView = map.findViewById(R.id.bMapView);
		long now = SystemClock.uptimeMillis();
		// The tap point is 150 px right of and 150 px above the view's centre; for a 480×800 view
		// that is (390, 250).
		float x = mapView.getWidth() / 2f + 150, y = mapView.getHeight() / 2f - 150;
		// A DOWN and an UP at the same point, 50 ms apart, form a tap rather than a drag or a long
		// press.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.run(300);
		String chosen = ((TextView) map.findViewById(R.id.tv_location_selected)).getText().toString();
		// The prefix is three characters, which is why the check below strips it with substring(3)
		// before comparing with the slot's address.
		assertTrue(chosen, chosen.startsWith("地址："));
		map.findViewById(R.id.title_right).performClick();
		assertTrue(map.isFinishing());
		// The map's result intent is delivered by hand with receiveResult, paired with the
		// original request intent so the address screen can match the request to its result.
		shadowOf(addresses).receiveResult(forMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());

		// The row is read from the container again rather than reusing the earlier reference, so
		// the check sees the container's current child.
		slot = ((LinearLayout) addresses.findViewById(R.id.address_container)).getChildAt(2);
		assertEquals(chosen.substring(3), ((TextView) slot.findViewById(R.id.tv_address)).getText().toString());
		assertEquals(View.VISIBLE, slot.findViewById(R.id.current_point).getVisibility());
		addresses.findViewById(R.id.title_back).performClick();

		// back on the tab, the list is around the chosen address
		Instrumentation instrumentation = new Instrumentation();
		// Pausing and then resuming the host runs its resume path, as when the user returns from
		// another screen; the list reloads during the wait that follows.
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
		AppRun.run(1500);
		assertEquals("星光KTV", NearbyRun.shopNames(list).get(0));
		// The indicator shows the chosen slot's name followed by a colon, not its address.
		assertEquals("新地址1：", ((TextView) nearby.findViewById(R.id.tv_location_indicator)).getText().toString());
	}
}
