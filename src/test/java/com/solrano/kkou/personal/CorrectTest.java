package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.CorrectActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.coupon.CouponListActivity;
import com.solrano.kkou.coupon.CouponRun;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Corrections and their checks, from the footer's correct button of a coupon's detail: an empty text
 * gives error_null; a preset reason fills the text and the last one clears it; a report is
 * accepted once, a second one of the same item gives correct_fail1.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void reportOnceThenAgain() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// the footer of coupon 1's detail (the first row of the coupon tab)
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		CouponRun.tap(((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView(), 0);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		AppRun.tap(detail, "报错");
		CorrectActivity correct = PersonalRun.next(CorrectActivity.class);
		EditText text = (EditText) correct.findViewById(R.id.et_content);

		PersonalRun.click(correct, R.id.submit);
		assertEquals("输入不能为空", String.valueOf(text.getError()));

		AppRun.tap(correct, "商家电话有误");
		assertEquals("商家电话有误", text.getText().toString());
		AppRun.tap(correct, "其他（请填写）");
		assertEquals("", text.getText().toString());
		PersonalRun.type(correct, R.id.et_content, "门店已搬到二楼");
		PersonalRun.click(correct, R.id.submit);
		PersonalRun.waitFor(correct::isFinishing, 5000);
		assertEquals("报错已提交，谢谢！", PersonalRun.toast());

		AppRun.tap(detail, "报错");
		CorrectActivity again = PersonalRun.next(CorrectActivity.class);
		AppRun.tap(again, "优惠已过期");
		PersonalRun.click(again, R.id.submit);
		PersonalRun.waitFor(() -> "您已经报过错了，谢谢！".equals(PersonalRun.toast()), 5000);
		assertTrue(!again.isFinishing());
	}
}
