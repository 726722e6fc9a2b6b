/*
 * Opens plaza 101's brand activities through the home banner and the plaza's brand block. The test
 * pages the list, filters it by category, and opens a brand's detail. Paging is started by
 * delivering the idle scroll state by hand, and each load is waited for by polling the adapter
 * count. From the detail screen it checks that the address starts the map screen and the phone
 * number starts a dial intent with the brand's number.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.plazasales.BrandDetailActivity;
import com.solrano.kkou.plazasales.PlazaBrandActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A plaza's brand activities, paged and filtered by category; a brand row opens its
 * detail, whose address opens the map and whose phone dials. The screen opens from plaza 101's
 * home (the home banner's PLAZA_HOME link), its BRAND_ACTIVITY block.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaBrandListTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void brandListPagesFiltersAndOpensDetail() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		PlazaHomeActivity home = BrandRun.plazaHome(screen);
		AppRun.tap(home, "品牌活动");
		PlazaBrandActivity brands = BrandRun.next(PlazaBrandActivity.class);
		String texts = BrandRun.waitFor(brands, "青岚");
		assertTrue(texts, texts.contains("2个品牌活动"));
		ListView list = (ListView) brands.findViewById(R.id.listView);
		// The first page gives 15 brands, and the adapter holds one more item besides them.
		assertEquals(15 + 1, list.getAdapter().getCount());

		// scrolled to the end, the last page comes: two more brands, the ended one last
		list.setSelection(list.getAdapter().getCount() - 1);
		// Lets the selection settle before the scroll callback is fired by hand.
		AppRun.run(200);
		// Robolectric sends no scroll callback, so the idle state asks for the last page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Polls up to 50 times every 100 ms until the count reaches 18.
		for (int i = 0; i < 50 && list.getAdapter().getCount() < 18; i++) {
			AppRun.run(100);
		}
		// Two more brands make 17, plus the extra item.
		assertEquals(17 + 1, list.getAdapter().getCount());
		// Index 16 is the last brand row, the ended one.
		assertEquals("晶彩", ((BrandPromotion) list.getAdapter().getItem(16)).getBrandName());

		// the category filter
		AppRun.tap(brands, "全部分类");
		ListView menu = (ListView) brands.findViewById(R.id.menu_one);
		// Stays -1 if the menu has no such category, and then the item click below cannot reach a
		// real row.
		int dining = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("餐饮".equals(((FilterItem) menu.getAdapter().getItem(i)).getName())) {
				dining = i;
			}
		}
		// Lets the opened menu lay out before one of its items is clicked.
		AppRun.run(200);
		shadowOf(menu).performItemClick(dining);
		// Waits for the filtered list of 5 brands plus the extra item.
		for (int i = 0; i < 50 && list.getAdapter().getCount() != 5 + 1; i++) {
			AppRun.run(100);
		}
		texts = AppRun.texts(brands);
		assertEquals(5 + 1, list.getAdapter().getCount());
		assertTrue(texts, texts.contains("麦香坊"));
		assertFalse(texts, texts.contains("青岚"));

		// Opens the row at position 1; the detail it opens is checked by brand name below.
		shadowOf(list).performItemClick(1);
		BrandDetailActivity detail = BrandRun.next(BrandDetailActivity.class);
		texts = BrandRun.waitFor(detail, "麦香坊 MAIXIANG");
		assertTrue(texts, texts.contains("麦香坊满300减50"));

		detail.findViewById(R.id.address_layout).performClick();
		assertEquals(SinglePointMapActivity.class.getName(),
				BrandRun.nextIntent().getComponent().getClassName());
		detail.findViewById(R.id.phone_layout).performClick();
		Intent dial = BrandRun.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping the phone starts ACTION_DIAL with the brand's number as a tel URI.
		assertEquals("tel:021-64001001", dial.getData().toString());
	}
}
