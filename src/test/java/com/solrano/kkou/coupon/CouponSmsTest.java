/*
 * Drives the coupon tab against a local KKouServer: launches the app, taps a coupon row, follows
 * it into its detail screen, opens the SMS dialog from the receive button and submits a number.
 * The server records each SMS request in couponSms, so the test checks the toast the app shows,
 * the mobile and couponId the server received, and that reopening the dialog offers the number
 * again.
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

import android.app.Dialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A coupon sent by SMS: the number entered goes to the server, which answers with success.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSmsTest {

	/**
	 * Shared by the class's single test and stopped once after it in stopServer.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void smsCouponIsSentToTheNumber() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();

		// CouponRun.tap adds the list's header count, so 3 is an adapter position; the server
		// check below expects this row to be coupon id 4.
		CouponRun.tap(list, 3);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		TextView show = (TextView) detail.findViewById(R.id.show);
		assertEquals("领取优惠券", show.getText().toString());

		show.performClick();
		// The dialog opened by the click is the latest one Robolectric recorded; its left button
		// submits the number.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tv_phone_number)).setText("13812345678");
		dialog.findViewById(R.id.btn_left).performClick();
		// Gives the app time to send the request and handle the answer before the toast and the
		// server's record are read.
		AppRun.run(1500);
		assertEquals("优惠券已通过短信发送到您的手机", ShadowToast.getTextOfLatestToast());
		// Index 0 is the first SMS request the server received, here the only one sent.
		assertEquals("13812345678", server.couponSms.get(0).getString("mobile"));
		assertEquals(4, server.couponSms.get(0).getIntValue("couponId"));

		// the number is kept and offered next time
		show.performClick();
		// Reads the field of the newly shown dialog, so a match means the app filled it in by
		// itself.
		assertEquals("13812345678", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_number)).getText().toString());
	}
}
