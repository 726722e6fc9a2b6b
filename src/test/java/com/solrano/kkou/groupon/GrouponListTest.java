/*
 * Drives the group buy list end to end against a local KKouServer. It opens the list from the
 * sidebar tab and checks the first page, then scrolls to load the rest. It reorders the list by
 * price through the order menu and searches it by keyword. Last, it reaches the same activity from
 * a home banner page. Every step reads row text through CouponRun, so the assertions depend on the
 * server's data and on how CouponRun counts rows.
 */
package com.solrano.kkou.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponRun;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.widget.AdViewPager;

import kkou.server.KKouServer;

/**
 * The group buy list from its sidebar tab, paged, ordered and searched against the backend
 * stand-in, and from the home banner's GROUPON_LIST link.
 */
@RunWith(RobolectricTestRunner.class)
public class GrouponListTest {

	/**
	 * One server serves the whole class. It starts when the class loads and is stopped once, after
	 * all tests.
	 */
	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void tabListsPagesOrdersAndSearchesTheGroupBuys() throws Exception {
		// This must run before AppRun.launch, so that the app's requests go to this server's base
		// URL.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		GrouponListActivity groupons = (GrouponListActivity) CouponRun.openTab(screen, R.id.groupon);
		ListView list = ((PullToRefreshListView) groupons.findViewById(R.id.groupon_list_view)).getRefreshableView();
		assertEquals("团购", ((TextView) groupons.findViewById(R.id.title)).getText().toString());
		// The first page holds 16 rows, and the scroll step below expects this count to grow.
		assertEquals(16, CouponRun.rows(list));
		String first = CouponRun.row(list, 0);
		assertTrue(first, first.contains("【美团】仅售29元！川味坊火锅双人套餐") && first.contains("¥29"));

		// scrolled to the end: 18 group buys in city 1
		CouponRun.scrollToEnd(list);
		// The count is one above the 18 group buys named in the comment above. The search step
		// shows the same offset, where 5 rows are counted but only 4 are checked.
		assertEquals(19, CouponRun.rows(list));

		// price order: the cheapest first
		groupons.findViewById(R.id.filter_order_groupon).performClick();
		ListView orders = (ListView) groupons.findViewById(R.id.menu_one);
		assertEquals(6, orders.getAdapter().getCount());
		// Position 2 of the six menu entries is the cheapest-first order, and the filter button
		// then shows its label, 价格最低.
		orders.performItemClick(null, 2, 2);
		AppRun.run(1500);
		assertEquals("价格最低", ((TextView) groupons.findViewById(R.id.filter_order_groupon)).getText().toString());
		// The price order rises and allows ties, so the first two rows both show ¥29 and the third
		// shows ¥36.
		assertTrue(CouponRun.row(list, 0).contains("¥29"));
		assertTrue(CouponRun.row(list, 1).contains("¥29"));
		assertTrue(CouponRun.row(list, 2).contains("¥36"));

		// search: the search bar slides in, the key is entered
		groupons.findViewById(R.id.filter_bar_layout).findViewById(R.id.icon_search).performClick();
		EditText key = (EditText) groupons.findViewById(R.id.searchEditText);
		key.setText("火锅");
		// The search fires through the editor action, as a keyboard's search key would, and not
		// through a button.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.run(1500);
		assertEquals(5, CouponRun.rows(list));
		// Only the first 4 of the 5 counted rows are checked for the keyword.
		for (int i = 0; i < 4; i++) {
			assertTrue(CouponRun.row(list, i).contains("火锅"));
		}

		// the home banner's GROUPON_LIST link opens the list too
		screen.findViewById(R.id.home).performClick();
		AppRun.run(1000);
		AdViewPager banner = (AdViewPager) screen.getCurrentActivity().findViewById(R.id.adv_view_pager);
		banner.setCurrentItem(2);
		AppRun.run(500);
		// The view tagged 2 is looked up only after page 2 has been made current and the banner
		// has had AppRun.run(500).
		banner.findViewWithTag(2).performClick();
		GrouponListActivity linked = CouponRun.follow(GrouponListActivity.class);
		// When the list is opened from the banner, it takes the link's own title, 百元购, but its
		// first page is still 16 rows.
		assertEquals("百元购", ((TextView) linked.findViewById(R.id.title)).getText().toString());
		assertEquals(16, CouponRun.rows(((PullToRefreshListView) linked.findViewById(R.id.groupon_list_view))
				.getRefreshableView()));
	}
}
