package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Tab 5 lists the plaza promotions of the city, pages and filters them; guide 2. The home
 * shortcut opens the list on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionListTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void tabFiveListsFiltersAndPagesThePromotions() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		View home = screen.getCurrentActivity().getWindow().getDecorView();

		screen.findViewById(R.id.sale_promotion).performClick();
		AppRun.run(2000);
		PromotionActivity promotions = (PromotionActivity) screen.getCurrentActivity();

		// the guide overlay of the promotion list, closed by its button
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.btn_hide).performClick();
		assertFalse(guide.isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("is.guide.page.viewed2", true));

		ListView list = ((PullToRefreshListView) promotions.findViewById(R.id.listview_promotion))
				.getRefreshableView();
		// header row + 15 promotions + footer: city 1 has 20, the spring sale of two branches is one
		assertEquals(17, list.getCount());
		String page = PlazaRun.rows(list);
		assertTrue(page, page.contains("海棠广场\n5.2公里\n2家门店参加"));
		assertTrue(page, page.contains("云锦购物中心 陆家嘴店"));
		assertFalse(page, page.contains("天河店"));

		// the next page when the list stops at its end
		AbsListView.OnScrollListener scroll = scrollListener(list);
		scroll.onScroll(list, list.getCount() - 6, 6, list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.run(1500);
		assertEquals(1 + 20 + 1, list.getCount());

		// category 百货商店: only 松涛百货's promotions
		promotions.findViewById(R.id.filter_category_promotion).performClick();
		ListView menu = (ListView) promotions.findViewById(R.id.menu_one);
		assertEquals(View.VISIBLE, promotions.findViewById(R.id.filter_layout).getVisibility());
		PlazaRun.clickRow(menu, PlazaRun.menuPosition(menu, "百货商店"));
		AppRun.run(1500);
		assertEquals("百货商店", ((TextView) promotions.findViewById(R.id.filter_category_promotion))
				.getText().toString());
		String filtered = PlazaRun.rows(list);
		assertTrue(filtered, filtered.contains("松涛百货 淮海路店"));
		assertFalse(filtered, filtered.contains("海棠广场"));
		assertEquals(1 + 4 + 1, list.getCount());

		// a promotion of one branch opens its detail
		PlazaRun.clickRow(list, 1);
		PromotionDetailActivity detail = PlazaRun.next(PromotionDetailActivity.class);
		assertTrue(AppRun.texts(detail).contains("松涛百货淮海路店"));

		// the home shortcut 商场活动 opens the list outside the tabs, after tab 5 was open; it goes
		// to a detail and comes back
		AppRun.tap(home, "商场活动");
		ActivityController<PromotionActivity> linked = Robolectric.buildActivity(PromotionActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		AppRun.run(1500);
		ListView linkedList = ((PullToRefreshListView) linked.get().findViewById(R.id.listview_promotion))
				.getRefreshableView();
		PlazaRun.clickRow(linkedList, 3);
		assertTrue(AppRun.texts(PlazaRun.next(PromotionDetailActivity.class)).contains("海棠广场徐家汇店"));
		linked.pause().resume();
		assertEquals("商场活动", ((TextView) linked.get().findViewById(R.id.title)).getText().toString());
		linked.get().findViewById(R.id.title_back).performClick();
		assertTrue(linked.get().isFinishing());
	}

	/** the list's paging listener, as the list calls it while the user scrolls */
	private static AbsListView.OnScrollListener scrollListener(ListView list) throws Exception {
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		return (AbsListView.OnScrollListener) f.get(list);
	}
}
