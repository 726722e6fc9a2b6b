/*
 * Checks two refusals on the coupon screens. First, on one coupon's detail, the SMS dialog is
 * submitted with an empty phone number and then with a bad one. Both leave an error on the field,
 * keep the dialog open and send no SMS. Second, another coupon has none left to receive, so its
 * show button opens the use screen and the failure is reported in a toast.
 */
package com.solrano.kkou.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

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
 * Checks of the coupon detail and use screens: the SMS dialog's phone number and a failed receive.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void phoneAndReceiveChecks() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView();

		// an empty phone and a bad phone number are refused in the SMS dialog
		CouponRun.tap(list, 3);
		// Opens the detail of row 3, whose show button brings up the SMS dialog.
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		detail.findViewById(R.id.show).performClick();
		// The dialog opened by the show button is the latest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.tv_phone_number);
		// Pressing the left button with an empty field sets the empty-input error.
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(coupons.getString(R.string.error_null), String.valueOf(phone.getError()));
		// Eleven digits that the dialog still refuses, with the phone-number error.
		phone.setText("12345678901");
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(coupons.getString(R.string.error_phone_number), String.valueOf(phone.getError()));
		assertTrue(dialog.isShowing());
		// The dialog stays open and the server recorded no coupon SMS, so neither input was sent.
		assertTrue(server.couponSms.isEmpty());

		// a coupon with none left to receive: the use screen says so
		CouponRun.tap(list, 5);
		// Row 5 is the coupon with none left to receive.
		CouponDetailActivity soldOut = CouponRun.follow(CouponDetailActivity.class);
		soldOut.findViewById(R.id.show).performClick();
		CouponUseActivity use = CouponRun.follow(CouponUseActivity.class);
		// The use screen opens anyway, and the failed receive shows up in the latest toast.
		assertEquals("领取优惠券失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(use);
	}
}
