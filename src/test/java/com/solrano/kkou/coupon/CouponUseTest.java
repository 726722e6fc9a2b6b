/*
 * Follows a coupon from the list into its detail and taps its receive button, which starts the use
 * screen for a result. The test backs out of the use screen and hands its result to the detail
 * through the shadow with receiveResult. After that, the detail's button text and the local
 * favourite database both show the coupon as received, with its code stored in the favourite's
 * detail JSON.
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

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.torvavia.mvc.database.KKouDatabase;

/**
 * A coupon to receive is received on the use screen, its code shown and kept with the favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponUseTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void showReceivesTheCouponAndShowsItsCode() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();

		CouponRun.tap(list, 2);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		TextView show = (TextView) detail.findViewById(R.id.show);
		assertEquals("领取优惠券", show.getText().toString());

		show.performClick();
		// The started intent is peeked rather than taken, so follow can still consume it; it is
		// kept to be passed back with receiveResult.
		Intent toUse = shadowOf(detail).peekNextStartedActivityForResult().intent;
		CouponUseActivity use = CouponRun.follow(CouponUseActivity.class);
		String code = ((TextView) use.findViewById(R.id.tv_code_no_pic)).getText().toString();
		// The code text is a four-character label, then 3 and eight digits; substring(4) below
		// drops the label.
		assertTrue(code, code.matches("优惠码：3\\d{8}"));
		assertTrue(AppRun.texts(use).contains("优惠券已领取并收藏"));

		// back on the detail the coupon is stored as a favourite with its code
		use.onBackPressed();
		// Replays the result code and intent the use screen set, as the system would on return to
		// the detail.
		shadowOf(detail).receiveResult(toUse, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
		assertEquals("查看优惠券", show.getText().toString());
		KKouDatabase db = KKouDatabase.getInstance(RuntimeEnvironment.getApplication());
		// Row 2 of the list is coupon id 3, the key under which the favourite is stored.
		assertTrue(db.isLocalFavority("COUPON", "3"));
		assertTrue(db.getLocalFavority("COUPON", "3").detailJSON.contains(code.substring(4)));
	}
}
