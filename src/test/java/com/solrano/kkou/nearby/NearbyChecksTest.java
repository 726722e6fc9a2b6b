/*
 * Uses a seeded server to open two shop details from the nearby list. The first has an empty phone
 * and must toast no_phone; the second has two numbers and must show a two-row chooser. The test
 * then stops the server and drives the list's scroll listener by hand to ask for the next page.
 * That request must fail with no_records4_toast while the fifteen loaded rows stay in place. No
 * @AfterClass is declared because the test stops the server itself.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * The checks of the shop detail and the nearby list: an empty phone gives no_phone, several
 * numbers give the chooser; a page that fails to load under a filled list gives
 * no_records4_toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@Test
	public void emptyPhoneSeveralNumbersAndLoadMoreError() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		NearbyListActivity nearby = NearbyRun.openNearbyTab(AppRun.launch());
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();

		NearbyDetailActivity detail = openDetail(list, "星光KTV");
		detail.findViewById(R.id.plaza_phone).performClick();
		assertEquals(detail.getString(R.string.no_phone), ShadowToast.getTextOfLatestToast());

		detail = openDetail(list, "人民广场火锅城(人民广场店)");
		detail.findViewById(R.id.plaza_phone).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertEquals(2, ((LinearLayout) chooser.findViewById(R.id.number_container)).getChildCount());

		// the server goes away; scrolling to the end asks for the next page
		server.stop();
		// Reflection reads the list's own scroll listener from the private AbsListView field, so
		// the test can call it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The first visible row is 1 and the visible count is count − 1, so first plus visible
		// equals the total; with 15 rows that is 1 + 14 = 15, which means the last row is on
		// screen.
		scroll.onScroll(list, 1, list.getAdapter().getCount() - 1, list.getAdapter().getCount());
		// The idle state follows, as a finished scroll would report it; the next-page request is
		// expected from this pair of calls.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The 3000 ms wait gives the request to the stopped server time to fail and show its
		// toast.
		AppRun.run(3000);
		assertEquals(nearby.getString(R.string.no_records4_toast), ShadowToast.getTextOfLatestToast());
		// The fifteen rows from the first page are still there after the failure.
		assertEquals(15, NearbyRun.shopNames(list).size());
	}

	/**
	 * Taps the named row, builds the detail from the intent the application recorded, and waits
	 * 1500 ms for the detail's data.
	 */
	private static NearbyDetailActivity openDetail(ListView list, String shop) throws InterruptedException {
		NearbyRun.tapShop(list, shop);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		NearbyDetailActivity detail = Robolectric.buildActivity(NearbyDetailActivity.class, next).setup().get();
		AppRun.run(1500);
		return detail;
	}
}
