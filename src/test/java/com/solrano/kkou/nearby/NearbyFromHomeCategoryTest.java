/*
 * Taps a category cell on the seeded app's home screen and expects the ScreenManager to switch to
 * the nearby tab. The tab must show a list filtered to that category, with exactly five shops in a
 * fixed order. The test also checks the filter label and the static LAUNCH_FROM_HOME flag. Finally
 * it checks that the back button returns the ScreenManager to HomeActivity.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.HomeActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Home's category cells open the nearby tab filtered to the cell's category.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyFromHomeCategoryTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aCategoryCellOpensTheNearbyListOfThatCategory() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		HomeActivity home = (HomeActivity) screen.getCurrentActivity();

		// the 火锅 cell: second of the first row
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.preferential_shop_category_container);
		// This is the second cell of the first row.
		View cell = rows.getChildAt(0).findViewById(R.id.column_2);
		assertEquals("火锅", ((TextView) cell.findViewById(R.id.column_2_text)).getText().toString());
		long now = SystemClock.uptimeMillis();
		// The cell receives a raw DOWN/UP pair at (5, 5) in its own coordinates, so its touch
		// handling sees a tap; performClick would skip any touch listener.
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.run(2000);

		NearbyListActivity nearby = (NearbyListActivity) screen.getCurrentActivity();
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();
		// Comparing with a List checks both the count and the order of the shops.
		assertEquals(Arrays.asList("人民广场火锅城(人民广场店)", "新天地火锅", "老城厢火锅", "陆家嘴海鲜火锅", "川味坊火锅(徐家汇店)"),
				NearbyRun.shopNames(list));
		assertEquals("火锅", ((TextView) nearby.findViewById(R.id.filter_category_nearby)).getText().toString());
		// LAUNCH_FROM_HOME is static, so its value can carry over to other tests run in the same
		// JVM.
		assertTrue(NearbyListActivity.LAUNCH_FROM_HOME);

		// back returns to home
		nearby.findViewById(R.id.title_back).performClick();
		// The wait lets the screen switch complete before the current activity is checked.
		AppRun.run(300);
		assertTrue(screen.getCurrentActivity() instanceof HomeActivity);
	}
}
