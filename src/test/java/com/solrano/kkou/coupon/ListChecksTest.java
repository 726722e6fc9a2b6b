/*
 * Sets a system property so the app sees a location with no fix, then checks two list behaviours.
 * Choosing distance order in the coupon tab's order menu shows a toast asking to wait for a
 * location, and the list keeps its 16 rows. Then a coupon list and a group buy list are each built
 * directly with a search key extra, which loads 5 matching rows. Pressing back keeps each screen
 * open, hides the search bar and the filter panel, and reloads all 16 rows into the same list
 * view.
 */
package com.solrano.kkou.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.groupon.GrouponListActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Checks of the coupon and group buy lists: ordering by distance with no location, and back in
 * search mode (a list opened with a search key) returning to the whole list.
 */
@RunWith(RobolectricTestRunner.class)
public class ListChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared here so later test classes do not inherit the no-fix location.
		System.clearProperty("kkou.location");
	}

	@Test
	public void distanceOrderWithoutLocationAndBackInSearchMode() throws Exception {
		// the location stand-in reports no fix
		System.setProperty("kkou.location", "0,0");
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);

		coupons.findViewById(R.id.filter_order_coupon).performClick();
		ListView orders = (ListView) coupons.findViewById(R.id.menu_one);
		// Position 3 in the order menu is the distance entry, as the toast below shows; the id
		// passed equals the position.
		orders.performItemClick(null, 3, 3);
		assertEquals("正在定位，请稍候再按距离排序", ShadowToast.getTextOfLatestToast());
		AppRun.run(1000);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();
		// Still the full 16 rows: with no fix the distance order changed nothing.
		assertEquals(16, CouponRun.rows(list));

		// back in search mode: the screen stays, the search bar goes, the filter panel stays closed, the whole list reloads
		CouponListActivity searched = Robolectric.buildActivity(CouponListActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), CouponListActivity.class)
				.putExtra("com.solrano.kkou.search_key", "火锅")).setup().get();
		AppRun.run(1000);
		list = ((PullToRefreshListView) searched.findViewById(R.id.coupon_list_view)).getRefreshableView();
		assertEquals("火锅", ((EditText) searched.findViewById(R.id.searchEditText)).getText().toString());
		// With the key the server answers 5 rows, fewer than the whole list's 16, so the count
		// tells the two lists apart.
		assertEquals(5, CouponRun.rows(list));
		searched.onBackPressed();
		AppRun.run(1500);
		// Back in search mode is handled inside the screen instead of finishing it.
		assertFalse(searched.isFinishing());
		assertEquals(View.GONE, searched.findViewById(R.id.searchBarLayout).getVisibility());
		assertEquals(View.GONE, searched.findViewById(R.id.filter_layout).getVisibility());
		// The list reference read before back is reused, so the reload happened in the existing
		// list view.
		assertEquals(16, CouponRun.rows(list));

		// The group buy list gets the same check with the same search key and expects the same row
		// counts.
		GrouponListActivity groupons = Robolectric.buildActivity(GrouponListActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), GrouponListActivity.class)
				.putExtra("com.solrano.kkou.search_key", "火锅")).setup().get();
		AppRun.run(1000);
		list = ((PullToRefreshListView) groupons.findViewById(R.id.groupon_list_view)).getRefreshableView();
		assertEquals(5, CouponRun.rows(list));
		groupons.onBackPressed();
		AppRun.run(1500);
		assertFalse(groupons.isFinishing());
		assertEquals(View.GONE, groupons.findViewById(R.id.searchBarLayout).getVisibility());
		assertEquals(View.GONE, groupons.findViewById(R.id.filter_layout).getVisibility());
		assertEquals(16, CouponRun.rows(list));
	}
}
