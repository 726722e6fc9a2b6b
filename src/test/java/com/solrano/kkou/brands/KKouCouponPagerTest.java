/*
 * Opens plaza 101's home through the first home banner and taps its KK coupon block. That opens a
 * pager of big coupon pictures. The test checks the page counter before and after moving to the
 * second page. Then it taps the second picture and checks that it opens the detail of coupon 20
 * with its title loaded.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.ViewPagerBigImageActivity;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Plaza 101's KK coupons as big pictures, from the KK_COUPON block of its home (the home
 * banner's PLAZA_HOME link); a tap opens the coupon's detail.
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
		// Taps the first banner, opens the plaza home and waits until the plaza name is on screen.
		PlazaHomeActivity home = BrandRun.plazaHome(screen);

		AppRun.tap(home, "KK优惠券");
		ViewPagerBigImageActivity pager = BrandRun.next(ViewPagerBigImageActivity.class);
		// Gives the pager time to lay out and set its first counter.
		AppRun.run(300);
		TextView index = (TextView) pager.findViewById(R.id.page_index);
		assertEquals("1/2", index.getText().toString());

		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewpager);
		// Moves to the second of two pages; the counter should follow as "2/2".
		viewPager.setCurrentItem(1);
		AppRun.run(300);
		assertEquals("2/2", index.getText().toString());

		// Each page is tagged with its image URL built on the server's base URL, so the second
		// coupon's picture is found by that tag.
		viewPager.findViewWithTag(server.getBaseURL() + "/images/kkcoupon_101_20.png").performClick();
		CouponDetailActivity detail = BrandRun.next(CouponDetailActivity.class);
		// The picture tap passes the coupon id as a String extra, and it has to be "20".
		assertEquals("20", detail.getIntent().getStringExtra("com.solrano.kkou.coupon_id"));
		String texts = BrandRun.waitFor(detail, "鲜果时光徐家汇店饮品第二杯半价");
		assertTrue(texts, texts.contains("鲜果时光徐家汇店饮品第二杯半价"));
	}
}
