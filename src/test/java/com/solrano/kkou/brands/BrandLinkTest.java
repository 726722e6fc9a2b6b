/*
 * Follows the home shortcut for brand promotions through four screens: the brand's detail, its
 * special merchandise list, one merchandise and that merchandise's big picture. BrandRun.next
 * checks that each tap started the expected screen and opens it, and BrandRun.waitFor polls until
 * a known text appears. After that the test calls the link handler directly with a link that
 * carries no counter, and checks that it still opens a brand detail.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.BrandDetailActivity;
import com.solrano.kkou.plazasales.MerchandiseDetailActivity;
import com.solrano.kkou.plazasales.MerchandiseListActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.PictureViewerActivity;
import com.solrano.kkou.widget.AdViewPagerAdapter;

import kkou.server.KKouServer;

/**
 * The home shortcut of link type BRAND_PROMOTION_DETAIL opens a brand's detail,
 * its special merchandise, one merchandise and its big pictures; a link without a counter opens
 * the brand's detail too.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandLinkTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void brandLinkOpensDetailMerchandiseAndPicture() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// Taps the home shortcut by its label; the started intent is read back by BrandRun.next.
		AppRun.tap(screen.getCurrentActivity(), "品牌特惠");
		// Fails the test if the tap started a screen of another class.
		BrandDetailActivity detail = BrandRun.next(BrandDetailActivity.class);
		// The brand's name is the sign that its detail has arrived; address, activity count and
		// both activity titles are then checked.
		String texts = BrandRun.waitFor(detail, "青岚 QINGLAN");
		assertTrue(texts, texts.contains("上海市徐汇区虹桥路1号"));
		assertTrue(texts, texts.contains("2个品牌活动"));
		assertTrue(texts, texts.contains("青岚满300减50"));
		assertTrue(texts, texts.contains("全场正价商品九折"));

		// Opens the brand's special merchandise from its detail.
		AppRun.tap(detail, "特价商品");
		MerchandiseListActivity list = BrandRun.next(MerchandiseListActivity.class);
		texts = BrandRun.waitFor(list, "青岚特价单品1");
		assertTrue(texts, texts.contains("¥199"));
		// The sale price and the original price both show in the first item's row.
		assertTrue(texts, texts.contains("原价¥399"));

		AppRun.tap(list, "青岚特价单品1");
		MerchandiseDetailActivity merchandise = BrandRun.next(MerchandiseDetailActivity.class);
		// The counter line marks that the merchandise detail is loaded.
		texts = BrandRun.waitFor(merchandise, "海棠广场 海棠广场徐家汇店专柜");
		assertTrue(texts, texts.contains("青岚特价单品1"));
		assertTrue(texts, texts.contains("数量有限，售完即止"));

		// The gallery's first child holds the pictures, and its second child is tapped.
		ViewGroup gallery = (ViewGroup) merchandise.findViewById(R.id.gallery);
		((ViewGroup) gallery.getChildAt(0)).getChildAt(1).performClick();
		PictureViewerActivity picture = BrandRun.next(PictureViewerActivity.class);
		// Tapping the second of two pictures opens the viewer titled "2/2".
		assertEquals("2/2", ((android.widget.TextView) picture.findViewById(R.id.title)).getText().toString());

		// a link without a counter opens the brand at the plaza
		AdViewPagerAdapter.gotoLinkedPage(screen.getCurrentActivity(), "品牌特惠",
				"BRAND_PROMOTION_DETAIL,promotion/v1/brandpromotions/detail?plazaId=137&brandId=20");
		// The link is a type and a path joined by a comma, here for brand 20 at plaza 137; it has
		// to open that brand with its one activity.
		texts = BrandRun.waitFor(BrandRun.next(BrandDetailActivity.class), "璀璨 CUICAN");
		assertTrue(texts, texts.contains("1个品牌活动") && texts.contains("璀璨满300减50"));
	}
}
