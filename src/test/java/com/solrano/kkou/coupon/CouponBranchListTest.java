/*
 * Opens the coupon tab and scrolls the list to its second page, whose coupon group row is tapped.
 * That opens the group's branch list. The test checks the title, the number of branch rows and the
 * first row's text. Then it taps the third branch and checks that the coupon detail it opens has
 * that branch's coupon.
 */
package com.solrano.kkou.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A coupon group in the coupon list opens the coupons of its branches.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponBranchListTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void groupRowListsItsBranchCoupons() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// Opens the sidebar coupon tab; the cast holds because the tab's current activity is the
		// coupon list.
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();

		// The group row is only on the second page, so the list is scrolled to its end first.
		CouponRun.scrollToEnd(list);
		// Row 18 on the loaded list is the coupon group.
		CouponRun.tap(list, 18);
		CouponBranchListActivity branches = CouponRun.follow(CouponBranchListActivity.class);
		assertEquals("鲜果时光", ((TextView) branches.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) branches.findViewById(R.id.groupon_list_view);
		// The group has three branches, each listed as one row.
		assertEquals(3, CouponRun.rows(rows));
		String first = CouponRun.row(rows, 0);
		assertTrue(first, first.contains("鲜果时光南京东路店饮品第二杯半价") && first.contains("¥15"));

		// Row 2 is the third branch.
		CouponRun.tap(rows, 2);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		assertTrue(AppRun.texts(detail).contains("鲜果时光静安寺店饮品第二杯半价"));
	}
}
