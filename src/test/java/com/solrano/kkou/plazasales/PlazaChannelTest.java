/*
 * Drives the app from the promotion tab's title toggle into the plaza channel grid and picks its
 * first plaza, which has three branches. It narrows that plaza's branch list to one branch with
 * the two-level district menu, then opens that branch's home. Each step works on the screen the
 * previous one opened: the promotion activity is read from the screen manager after the tab click,
 * and later screens are built by PlazaRun.next from the intent the last tap started.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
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
 * The plaza channel grid (tab 5's title toggle), a plaza of several branches
 * through its branch list and district filter to the home of one branch.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaChannelTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void plazaOfSeveralBranchesLeadsThroughItsBranchesToItsHome() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		screen.findViewById(R.id.sale_promotion).performClick();
		AppRun.run(1500);
		PromotionActivity promotions = (PromotionActivity) screen.getCurrentActivity();

		// the plaza channel (商场频道) from the title bar
		promotions.findViewById(R.id.title_right).performClick();
		AppRun.run(1500);
		assertEquals("商场频道", ((TextView) promotions.findViewById(R.id.title)).getText().toString());
		GridView grid = (GridView) promotions.findViewById(R.id.gridview_promotion);
		assertEquals(View.VISIBLE, grid.getVisibility());
		String plazas = PlazaRun.rows(grid);
		// startsWith pins only the order of the first four plazas, so more plazas may follow them
		// in the grid.
		assertTrue(plazas, plazas.startsWith("海棠广场\n云锦购物中心\n星光天地\n松涛百货\n"));

		// 海棠广场 has three branches: the branch list, nearest first
		PlazaRun.clickRow(grid, 0);
		// next fails unless the intent started by the row click names PlazaBranchActivity; it then
		// builds and sets up that activity.
		PlazaBranchActivity branches = PlazaRun.next(PlazaBranchActivity.class);
		ListView list = (ListView) branches.findViewById(R.id.plaza_list_view);
		String rows = PlazaRun.rows(list);
		assertTrue(rows, rows.startsWith("海棠广场徐家汇店\n"));
		assertTrue(rows, rows.contains("海棠广场五角场店\n"));
		// For a ListView, getCount also counts header and footer rows, so 3 also shows that this
		// list has no extra rows around the three branches.
		assertEquals(3, list.getCount());

		// district filter: 杨浦区 / 五角场
		branches.findViewById(R.id.filter_category_plaza_branch).performClick();
		ListView districts = (ListView) branches.findViewById(R.id.menu_one);
		// The second menu is read only after the district row is clicked; menuPosition returns the
		// first row whose text starts with the label, and throws if no row matches.
		PlazaRun.clickRow(districts, PlazaRun.menuPosition(districts, "杨浦区"));
		ListView circles = (ListView) branches.findViewById(R.id.menu_two);
		PlazaRun.clickRow(circles, PlazaRun.menuPosition(circles, "五角场"));
		AppRun.run(1500);
		// The same ListView is checked again, so the filter is seen to replace its rows in place,
		// going from 3 branches to 1.
		assertEquals(1, list.getCount());
		String filtered = PlazaRun.rows(list);
		assertTrue(filtered, filtered.startsWith("海棠广场五角场店\n") && filtered.contains("上海市杨浦区淞沪路8号"));

		// the branch's home
		PlazaRun.clickRow(list, 0);
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		String texts = AppRun.texts(home);
		// The branch name and its address are adjacent entries in the newline-separated texts of
		// the home screen.
		assertTrue(texts, texts.contains("海棠广场五角场店\n上海市杨浦区淞沪路8号"));
		assertTrue(texts, texts.contains("会员频道\n商场信息\n其他优惠"));
		// Unlike branch 101 in PlazaHomeTest, this branch's home has no 品牌活动 block.
		assertFalse(texts, texts.contains("品牌活动"));
		assertTrue(texts, texts.contains("卖场活动\n特卖3个\n海棠广场春季焕新季"));
	}
}
