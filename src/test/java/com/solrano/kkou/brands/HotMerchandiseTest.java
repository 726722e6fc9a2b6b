/*
 * Opens the home shortcut for hot merchandise and checks the paged grid that lists it. The first
 * page holds fifteen items. The test then scrolls to the end and delivers the idle scroll state by
 * hand, which should load the last page and bring the count to eighteen. Last, it scrolls onto the
 * new rows and checks that one of the newly loaded items is shown.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.GridView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.MerchandiseListActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The home shortcut of link type HOT_MERCHANDISE_PROMOTION lists the city's hot
 * merchandise, fifteen a page.
 */
@RunWith(RobolectricTestRunner.class)
public class HotMerchandiseTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void hotLinkListsHotMerchandise() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		AppRun.tap(screen.getCurrentActivity(), "热门商品");
		MerchandiseListActivity list = BrandRun.next(MerchandiseListActivity.class);
		String texts = BrandRun.waitFor(list, "青岚特价单品1");
		// The texts begin with the back button and then the screen title.
		assertTrue(texts, texts.startsWith("返回\n热门商品\n"));
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_merchandise)).getRefreshableView();
		// The first page fills the grid's adapter with 15 items.
		assertEquals(15, grid.getAdapter().getCount());

		// scrolled to the end, the last page comes: the city's other three hot items
		grid.setSelection(14);
		// Gives the selection time to take effect before the scroll callback is fired.
		AppRun.run(200);
		// Robolectric sends no scroll callback for setSelection, so the idle state is delivered by
		// hand; that is what asks for the next page.
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Polls up to 50 times every 100 ms until the three extra items arrive.
		for (int i = 0; i < 50 && grid.getAdapter().getCount() < 18; i++) {
			AppRun.run(100);
		}
		assertEquals(18, grid.getAdapter().getCount());
		// Moves onto the new rows so that their views are laid out and their texts can be found.
		grid.setSelection(15);
		texts = BrandRun.waitFor(list, "禾田小馆特价单品2");
		assertTrue(texts, texts.contains("禾田小馆特价单品2"));
	}
}
