/*
 * Opens the coupon list from its sidebar tab and checks the first page, the second page after
 * scrolling, and two filters applied one after the other. The district filter narrows the list to
 * two branches' coupons. The category filter then narrows it to one coupon. Both menus reuse the
 * same two list views: the first level in menu_one and the second level in menu_two. Last, the
 * second home banner's link opens the coupon list again with its own title.
 */
package com.solrano.kkou.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.widget.AdViewPager;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The coupon list from its sidebar tab, paged and filtered against the backend stand-in,
 * and from the home banner's COUPON_LIST link.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void tabListsPagesAndFiltersTheCoupons() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// The tab's current activity is the coupon list, so the cast holds.
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();
		assertEquals("优惠券", ((TextView) coupons.findViewById(R.id.title)).getText().toString());
		// first page of city 1: 15 rows and the footer
		assertEquals(16, CouponRun.rows(list));
		assertTrue(CouponRun.row(list, 0), CouponRun.row(list, 0).contains("川味坊火锅满100减20"));

		// scrolled to the end, the next page: 18 coupons and one coupon group in all
		CouponRun.scrollToEnd(list);
		// The full list is 18 coupons and one group plus the footer, which makes 20 rows.
		assertEquals(20, CouponRun.rows(list));
		assertTrue(CouponRun.row(list, 18), CouponRun.row(list, 18).contains("鲜果时光饮品券"));
		// Row 19 is the footer with the update time.
		assertTrue(CouponRun.row(list, 19), CouponRun.row(list, 19).contains("更新于"));

		// district filter: 徐汇区, all its business circles
		coupons.findViewById(R.id.filter_district_coupon).performClick();
		ListView districts = (ListView) coupons.findViewById(R.id.menu_one);
		// Opening the district filter shows the filter layout, and its first level is the district
		// list.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.filter_layout).getVisibility());
		int xuhui = position(districts, "徐汇区");
		// The position is also passed as the item id.
		districts.performItemClick(null, xuhui, xuhui);
		ListView circles = (ListView) coupons.findViewById(R.id.menu_two);
		// Item 0 of the second level is all business circles of the chosen district.
		circles.performItemClick(null, 0, 0);
		// Leaves 1500 ms for the filtered request to come back.
		AppRun.run(1500);
		assertEquals("全部徐汇区", ((TextView) coupons.findViewById(R.id.filter_district_coupon)).getText().toString());
		// Five coupons plus the footer.
		assertEquals(6, CouponRun.rows(list));
		// Each of the five rows belongs to one of the district's two branches.
		for (int i = 0; i < 5; i++) {
			String row = CouponRun.row(list, i);
			assertTrue(row, row.contains("(漕溪北路店)") || row.contains("(宜山路店)"));
		}

		// category filter on top of it: 美食 > 火锅
		coupons.findViewById(R.id.filter_category_coupon).performClick();
		// menu_one is reused, and it now holds the categories.
		ListView classes = (ListView) coupons.findViewById(R.id.menu_one);
		int food = position(classes, "美食");
		classes.performItemClick(null, food, food);
		// The second-level list is the same view found earlier, now filled with subcategories.
		int hotpot = position(circles, "火锅");
		circles.performItemClick(null, hotpot, hotpot);
		AppRun.run(1500);
		assertEquals("火锅", ((TextView) coupons.findViewById(R.id.filter_category_coupon)).getText().toString());
		// One coupon plus the footer.
		assertEquals(2, CouponRun.rows(list));
		assertTrue(CouponRun.row(list, 0), CouponRun.row(list, 0).contains("川味坊火锅周末特惠券"));

		// the home banner's COUPON_LIST link opens the list too
		screen.findViewById(R.id.home).performClick();
		AppRun.run(1000);
		AdViewPager banner = (AdViewPager) screen.getCurrentActivity().findViewById(R.id.adv_view_pager);
		// Moves to the second banner page, whose link is the coupon list.
		banner.setCurrentItem(1);
		AppRun.run(500);
		// Banner pages are tagged by their position, so tag 1 is the second page.
		banner.findViewWithTag(1).performClick();
		CouponListActivity linked = CouponRun.follow(CouponListActivity.class);
		assertEquals("全民实惠券", ((TextView) linked.findViewById(R.id.title)).getText().toString());
		ListView linkedList = ((PullToRefreshListView) linked.findViewById(R.id.coupon_list_view)).getRefreshableView();
		// The linked list also shows a first page of 15 coupons and the footer.
		assertEquals(16, CouponRun.rows(linkedList));
	}

	/**
	 * Linear search by FilterItem name that returns the first match and fails the test with
	 * AssertionError when the name is absent.
	 */
	private static int position(ListView menu, String name) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (name.equals(((FilterItem) menu.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("no " + name + " in the menu");
	}
}
