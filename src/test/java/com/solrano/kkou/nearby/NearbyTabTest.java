/*
 * Runs the app end to end against a KKouServer started once for the class and walks the nearby
 * screen through three filter states. After each change the test waits 1500 ms so the reloaded
 * list can settle before it is read again. The same inner ListView is read after every filter, so
 * the checks rely on the screen refilling that list in place.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The nearby tab lists the seed's shops around the location stand-in's fix, nearest
 * first, and its distance and category filters narrow the list; no shop left shows no_records3.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {

	/**
	 * Created when the class loads, shared by its one test, and ended by stopServer after the
	 * class.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void listsShopsByDistanceAndFilters() throws Exception {
		// Set before launch, so every screen opened below talks to this class's server.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		NearbyListActivity nearby = NearbyRun.openNearbyTab(screen);
		// The pull-to-refresh widget wraps the real ListView, and the rows are read from the inner
		// one that getRefreshableView returns.
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();
		List<String> names = NearbyRun.shopNames(list);
		// the first page of the Shanghai shops, nearest to 31.2304,121.4737 first
		assertEquals(names.toString(), 15, names.size());
		// The first two names pin the nearest-first order, not just the contents.
		assertEquals("人民广场火锅城(人民广场店)", names.get(0));
		assertEquals("数码广场", names.get(1));
		// The names list serves as the failure message here too, although the check is on the
		// location label.
		assertEquals(names.toString(), "上海市黄浦区南京东路", ((TextView) nearby.findViewById(R.id.tv_current_location)).getText().toString());

		// distance 500 m
		nearby.findViewById(R.id.filter_distance_nearby).performClick();
		((RadioButton) nearby.findViewById(R.id.radio0)).setChecked(true);
		// Gives the list time to be fetched again for the 500 m range before its rows are counted.
		AppRun.run(1500);
		names = NearbyRun.shopNames(list);
		assertEquals(names.toString(), 2, names.size());
		assertEquals("500米", ((TextView) nearby.findViewById(R.id.filter_distance_nearby)).getText().toString());

		// no hotel within 500 m: the no-records text
		nearby.findViewById(R.id.filter_category_nearby).performClick();
		// Both menu levels are searched from the window's decor view; the first pick chooses the
		// group and the second pick chooses the entry within it.
		NearbyRun.chooseInMenu(nearby.getWindow().getDecorView(), R.id.menu_one, "酒店");
		NearbyRun.chooseInMenu(nearby.getWindow().getDecorView(), R.id.menu_two, "快捷酒店");
		AppRun.run(1500);
		TextView noRecords = (TextView) nearby.findViewById(R.id.no_records_layout);
		assertEquals(View.VISIBLE, noRecords.getVisibility());
		// The text is compared with the string resource, not a literal, so a change to no_records3
		// keeps this check valid.
		assertEquals(nearby.getString(R.string.no_records3), noRecords.getText().toString());

		// category 美食 / 火锅, within 3 km
		nearby.findViewById(R.id.filter_distance_nearby).performClick();
		((RadioButton) nearby.findViewById(R.id.radio3)).setChecked(true);
		// The range is widened to 3 km first, so the hotel category is still in force until the
		// next pick replaces it.
		AppRun.run(1500);
		nearby.findViewById(R.id.filter_category_nearby).performClick();
		NearbyRun.chooseInMenu(nearby.getWindow().getDecorView(), R.id.menu_one, "美食");
		NearbyRun.chooseInMenu(nearby.getWindow().getDecorView(), R.id.menu_two, "火锅");
		AppRun.run(1500);
		names = NearbyRun.shopNames(list);
		// Only one of the four names is checked, so the order of the others is not pinned.
		assertEquals(names.toString(), 4, names.size());
		assertTrue(names.toString(), names.contains("新天地火锅"));
		// The category button shows the second-level choice, not the group.
		assertEquals("火锅", ((TextView) nearby.findViewById(R.id.filter_category_nearby)).getText().toString());
	}
}
