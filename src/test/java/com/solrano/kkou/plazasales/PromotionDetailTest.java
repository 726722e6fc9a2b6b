/*
 * From the first banner's plaza home, opens the first promotion in the home's activity container
 * and checks the dates, plaza, rules and notes on its detail. From that same detail it then opens
 * the brand list, grouped by floor, and narrows it by category. Last it opens the merchandise
 * pager and checks its first page. PlazaRun.next reads each started intent in turn, so the brand
 * screen and the image screen are both built from taps on the one detail.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A promotion of the plaza home opens its detail, with its sub-activities, its brands and
 * its merchandise images.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void promotionDetailShowsItsBrandsAndMerchandise() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);

		((LinearLayout) home.findViewById(R.id.activity_container)).getChildAt(0).performClick();
		// Child 0 of activity_container is the first promotion on the home, 海棠广场春季焕新季.
		PromotionDetailActivity detail = PlazaRun.next(PromotionDetailActivity.class);
		String texts = AppRun.texts(detail);
		assertTrue(texts, texts.contains("海棠广场春季焕新季\n01月01日 ~ 01月31日\n海棠广场徐家汇店\n上海市徐汇区虹桥路1号"));
		assertTrue(texts, texts.contains("参加活动的品牌\n特价商品\n满300减100"));
		assertTrue(texts, texts.contains("活动地点：全馆\n活动对象：全部顾客\n单笔消费满300元立减100元\n备注：特价商品除外"));

		// the brands, grouped by floor, filtered by category
		detail.findViewById(R.id.brand_activity_row).performClick();
		PromotionBrandActivity brands = PlazaRun.next(PromotionBrandActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.brand_list_view);
		String rows = PlazaRun.rows(list);
		// Each row reads floor, Chinese name, English name, then the offer, with 1F first and 3F
		// later.
		assertTrue(rows, rows.startsWith("1F\n蓝鲸\nBLUE WHALE\n新品8折"));
		assertTrue(rows, rows.contains("3F\n跃动\nLEAP\n第二件半价"));
		brands.findViewById(R.id.filter_category).performClick();
		ListView menu = (ListView) brands.findViewById(R.id.menu_one);
		// Choosing 运动 leaves only the 3F brand. The count drops to 1 without any run of the loop,
		// so this filter works on rows already loaded.
		PlazaRun.clickRow(menu, PlazaRun.menuPosition(menu, "运动"));
		assertEquals(1, list.getCount());
		assertTrue(PlazaRun.rows(list).startsWith("3F\n跃动"));

		// the merchandise images
		detail.findViewById(R.id.merchandise_row).performClick();
		MerchandiseBigImageActivity images = PlazaRun.next(MerchandiseBigImageActivity.class);
		assertEquals(2, ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount());
		// The page index shows the current page over the total: the first of the two pages.
		assertEquals("1/2", ((TextView) images.findViewById(R.id.page_index)).getText().toString());
		assertEquals("羊毛大衣 原价1299 现价699", ((TextView) images.findViewById(R.id.tv_detail)).getText().toString());
	}
}
