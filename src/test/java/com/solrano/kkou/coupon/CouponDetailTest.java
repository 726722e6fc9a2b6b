/*
 * Opens the coupon tab and taps a coupon row to reach its detail. The test checks the detail
 * texts: title, validity, description, address, transit line and the show button. It also checks
 * the footer bar's three labels, where the comment count comes from the server's status answer and
 * reads zero.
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
 * A coupon row opens its detail, with the footer bar and its status from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void couponRowOpensDetailWithFooterStatus() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();

		// Row 1 is the coupon whose detail is checked below.
		CouponRun.tap(list, 1);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		// Collects every text of the detail screen once, so each check below searches the same
		// string.
		String texts = AppRun.texts(detail);
		assertTrue(texts, texts.contains("老城厢火锅双人套餐8折"));
		// The validity date is shown after the label and a space.
		assertTrue(texts, texts.contains("有效期： 2026年01月04日"));
		assertTrue(texts, texts.contains("凭券到店消费可享双人套餐8折"));
		assertTrue(texts, texts.contains("上海市中山东一路101号"));
		assertTrue(texts, texts.contains("地铁2号线"));
		assertTrue(texts, texts.contains("出示使用"));
		// footer bar: its comment count comes from the status request; coupon 2 has no comments
		assertEquals("评论(0)", ((TextView) detail.findViewById(R.id.comment_name)).getText().toString());
		// The favourite and error-report labels show plain text with no count.
		assertEquals("收藏", ((TextView) detail.findViewById(R.id.favority_name)).getText().toString());
		assertEquals("报错", ((TextView) detail.findViewById(R.id.correct_subscription_name)).getText().toString());
	}
}
