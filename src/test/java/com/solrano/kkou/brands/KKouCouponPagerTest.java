package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.ViewPagerBigImageActivity;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.model.KKouCouponParcel;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Job 26: a plaza's KK coupons as big pictures; a tap opens the coupon's detail. The screen
 * opens with the intent of plaza home's KK_COUPON block (plaza home itself is the plaza issue's).
 */
@RunWith(RobolectricTestRunner.class)
public class KKouCouponPagerTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void couponPicturesPageAndOpenTheCoupon() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		ArrayList<KKouCouponParcel> coupons = new ArrayList<KKouCouponParcel>();
		for (long id : new long[] { 31, 32 }) {
			KKouCouponParcel coupon = new KKouCouponParcel();
			coupon.setId(id);
			coupon.setPreviewImgPath(server.getBaseURL() + "/images/kkcoupon_" + id + ".png");
			coupons.add(coupon);
		}
		Intent block = new Intent(screen.getCurrentActivity(), ViewPagerBigImageActivity.class)
				.putExtra("com.solrano.kkou.title", "KK券")
				.putParcelableArrayListExtra("object list", coupons);
		ViewPagerBigImageActivity pager = Robolectric.buildActivity(ViewPagerBigImageActivity.class, block)
				.setup().get();
		AppRun.run(300);
		TextView index = (TextView) pager.findViewById(R.id.page_index);
		assertEquals("1/2", index.getText().toString());

		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewpager);
		viewPager.setCurrentItem(1);
		AppRun.run(300);
		assertEquals("2/2", index.getText().toString());

		viewPager.findViewWithTag(server.getBaseURL() + "/images/kkcoupon_32.png").performClick();
		Intent detail = BrandRun.nextIntent();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("32", detail.getStringExtra("com.solrano.kkou.coupon_id"));
	}
}
