/*
 * Drives the app end to end under Robolectric against a KKouServer. The test walks from the home
 * screen to a merchandise detail and toggles the detail footer's favourite control. After each
 * toggle it checks the favourites screen reached through the sidebar. The detail activity and the
 * favourites activity stay alive side by side, so a change made on one is checked by reading the
 * other. ShareTest reuses openMerchandise to reach the same detail.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

import kkou.server.KKouServer;

/**
 * A merchandise favourited from its detail's footer shows in tab 3 and opens its
 * detail from there; a removal from the footer asks first and empties the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	/**
	 * One server serves the class's only test; it is stopped once, after the class.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void favouriteShowsInTab3AndOpensItsDetail() throws Exception {
		// This must come before launch so that every request the app makes goes to this class's
		// server.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		MerchandiseDetailActivity detail = openMerchandise(screen);

		PersonalRun.click(detail, R.id.favority);
		assertEquals("已收藏", ((TextView) detail.findViewById(R.id.favority_name)).getText().toString());

		// R.id.favority is looked up in the ScreenManager here, where it is the sidebar entry; on
		// the detail the same id is the footer control.
		Activity favorites = PersonalRun.openTab(screen, R.id.favority);
		assertTrue(favorites instanceof FavoriteActivity);
		String texts = AppRun.texts(favorites);
		assertTrue(texts, texts.contains("简介：青岚特价单品1"));
		AppRun.tap(favorites, "简介：青岚特价单品1");
		// In Robolectric the tap only records the intent and does not start the activity. The
		// intent carries is_favority true and merchandise id 1, the merchandise favourited above.
		Intent open = PersonalRun.nextIntent();
		assertEquals(MerchandiseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("com.solrano.kkou.is_favority", false));
		assertEquals(1L, open.getLongExtra("com.solrano.kkou.merchandise_id", -1));

		// the sales tab lists it too, the coupon tab has none
		PersonalRun.click(favorites, R.id.tab_sales);
		// The count is 1 because the single favourite appears under the sales tab.
		assertEquals(1, ((ListView) favorites.findViewById(R.id.list_view)).getAdapter().getCount());
		PersonalRun.click(favorites, R.id.tab_coupon);
		assertEquals("您还没有收藏优惠券信息",
				((TextView) favorites.findViewById(R.id.no_records_layout)).getText().toString());

		// removing it from the footer asks first
		PersonalRun.click(detail, R.id.favority);
		// confirm checks the dialog's body text before tapping btn_left; with no dialog showing,
		// the test fails.
		PersonalRun.confirm("确定取消收藏吗？");
		assertEquals("收藏", ((TextView) detail.findViewById(R.id.favority_name)).getText().toString());
		// Tapping tab_all again reloads the list. With the only favourite removed, the list shows
		// the empty text for the "all" tab.
		PersonalRun.click(favorites, R.id.tab_all);
		assertEquals("您还没有收藏全部信息",
				((TextView) favorites.findViewById(R.id.no_records_layout)).getText().toString());
	}

	/** home's brand shortcut, the brand's special merchandise, the first one */
	static MerchandiseDetailActivity openMerchandise(ScreenManager screen) throws InterruptedException {
		// Each hop taps a text and builds the next activity from the recorded intent. It then
		// waits up to 10 s for text that appears only after that screen has loaded.
		AppRun.tap(screen.getCurrentActivity(), "品牌特惠");
		BrandDetailActivity brand = PersonalRun.next(BrandDetailActivity.class);
		PersonalRun.waitForText(brand, "特价商品");
		AppRun.tap(brand, "特价商品");
		MerchandiseListActivity list = PersonalRun.next(MerchandiseListActivity.class);
		PersonalRun.waitForText(list, "青岚特价单品1");
		AppRun.tap(list, "青岚特价单品1");
		MerchandiseDetailActivity detail = PersonalRun.next(MerchandiseDetailActivity.class);
		PersonalRun.waitForText(detail, "数量有限，售完即止");
		return detail;
	}
}
