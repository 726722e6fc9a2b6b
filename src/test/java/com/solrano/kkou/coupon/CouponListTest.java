package com.solrano.kkou.coupon;

import static org.junit.Assert.assertEquals;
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
 * Job 21: the coupon list from its sidebar tab, paged and filtered against the backend stand-in.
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

		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();
		assertEquals("优惠券", ((TextView) coupons.findViewById(R.id.title)).getText().toString());
		// first page of city 1: 15 rows and the footer
		assertEquals(16, CouponRun.rows(list));
		assertTrue(CouponRun.row(list, 0), CouponRun.row(list, 0).contains("川味坊火锅满100减20"));
	}
}
