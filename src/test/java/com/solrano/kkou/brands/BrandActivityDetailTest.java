/*
 * Opens a single brand activity's detail screen straight from an intent of the kind a notification
 * builds. The detail is loaded from a per-class server, and the test waits until the title is on
 * screen. Then it checks the page heading, the address and the time range in the collected texts.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.plazasales.BrandActivityDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * One brand activity in detail. The screen opens with the intent that a single
 * PROMOTION_B notification builds (the notifications screen is tested elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class BrandActivityDetailTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void brandActivityShowsItsDetail() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// The activity reads its id from this extra, and the id is passed as the String "2", not
		// as a number.
		Intent notification = new Intent(screen.getCurrentActivity(), BrandActivityDetailActivity.class)
				.putExtra("com.solrano.kkou.brand_detail_id", "2");
		BrandActivityDetailActivity detail = Robolectric.buildActivity(BrandActivityDetailActivity.class,
				notification).setup().get();
		// Polls until the title appears or 10 s pass, then returns all texts of the screen for the
		// checks below.
		String texts = BrandRun.waitFor(detail, "青岚新品八折");
		assertTrue(texts, texts.contains("品牌活动详情"));
		assertTrue(texts, texts.contains("地址：1F 青岚专柜"));
		assertTrue(texts, texts.contains("时间：2026年01月01日 ~ 2030年01月01日"));
	}
}
