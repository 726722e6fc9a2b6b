/*
 * Opens the group buy tab, taps the first row and checks each field the detail screen shows. Its
 * go button first posts a GROUPON_CLICK statistic, which the server appends to its statistics
 * list, and then starts the in-app browser on the group buy's page. The test also fetches that
 * page itself over HTTP to check what it serves. A later row, an expired deal, checks the ended
 * text and the other button label.
 */
package com.solrano.kkou.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponRun;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A group buy's detail (price, discount, time left or expired, bought count,
 * footer), and its "go", which counts a GROUPON_CLICK and opens the group buy's page in the in-app
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GrouponDetailTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void detailShowsTheDealAndGoOpensItsPage() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		GrouponListActivity groupons = (GrouponListActivity) CouponRun.openTab(screen, R.id.groupon);
		ListView list = ((PullToRefreshListView) groupons.findViewById(R.id.groupon_list_view)).getRefreshableView();

		CouponRun.tap(list, 0);
		GrouponDetailActivity detail = CouponRun.follow(GrouponDetailActivity.class);
		assertEquals("¥29", text(detail, R.id.tv_price));
		assertEquals("¥58", text(detail, R.id.tv_org_price));
		// The discount is the price over the original price in tenths: 29 / 58 = 0.5, shown as
		// 5.0.
		assertEquals("5.0折", text(detail, R.id.tv_rebate));
		assertEquals("剩余超过3天", text(detail, R.id.tv_time_left));
		assertEquals("3人已购买", text(detail, R.id.tv_num_buy));
		assertEquals("【美团】仅售29元！川味坊火锅双人套餐", text(detail, R.id.tv_summary));
		assertEquals("去购买", text(detail, R.id.go));
		assertEquals("评论(0)", text(detail, R.id.comment_name));

		// go: the statistic, then the page in the browser
		detail.findViewById(R.id.go).performClick();
		AppRun.run(1000);
		// The last statistic is read, so any entries recorded before the tap do not matter.
		assertEquals("GROUPON_CLICK", server.statistics.get(server.statistics.size() - 1).getString("event"));
		assertEquals("1001", server.statistics.get(server.statistics.size() - 1).getString("grouponId"));
		BrowserActivity browser = CouponRun.follow(BrowserActivity.class);
		assertEquals("【美团】", text(browser, R.id.title));
		String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
		// The browser loads the page from the same server the app was pointed at, under
		// /groupon/web/ and the group buy's id.
		assertEquals(server.getBaseURL() + "/groupon/web/1001", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		// try-with-resources closes the stream once the body has been read.
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("仅售29元！川味坊火锅双人套餐"));
		}

		// an expired group buy
		CouponRun.tap(list, 4);
		// Row 4 of the same list is an expired group buy; its detail shows the ended text and the
		// other button label.
		GrouponDetailActivity expired = CouponRun.follow(GrouponDetailActivity.class);
		assertEquals("已结束", text(expired, R.id.tv_time_left));
		assertEquals("去看看", text(expired, R.id.go));
	}

	/**
	 * Reads a TextView's text; the id must name a TextView, or the cast fails.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
