/*
 * Logs in and runs one poll through PersonalRun.loginAndPoll, then works through
 * MyNotificationActivity in a fixed order: the source filter, the group sub-list, opening items,
 * then the edit bar. Each step relies on the state the previous step left behind: the filter
 * chosen, read marks, and rows deleted. Rows are counted and searched through the adapter's
 * getView, so rows scrolled off the screen count too.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.interest.ActivityInterestDetailActivity;
import com.solrano.kkou.plazasales.BrandActivityDetailActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The notice tab on the polled notices: the source filter, the brand group's sub-list, an item opening its
 * screen (a plaza or bank notice the detail of what it announces), and the edit bar (none chosen, choose all, mark read, delete expired, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationManageTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void filterGroupOpenAndEdit() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// After the seeded poll, the list has 5 rows, and the brand group counts as one row.
		MyNotificationActivity notices = PersonalRun.loginAndPoll(screen);
		ListView list = (ListView) notices.findViewById(R.id.list_view);
		assertEquals(5, list.getAdapter().getCount());

		// source filter: brand activities only
		PersonalRun.click(notices, R.id.tv_source);
		// menu_one is the source menu that opens when tv_source is tapped; it has 5 entries,
		// including "全部来源" (all sources) and "品牌活动" (brand activities).
		ListView sources = (ListView) notices.findViewById(R.id.menu_one);
		assertEquals(5, sources.getAdapter().getCount());
		PersonalRun.tapRow(sources, "品牌活动");
		assertEquals("品牌活动", ((TextView) notices.findViewById(R.id.tv_source)).getText().toString());
		// Choosing a source both relabels tv_source and closes the filter layout.
		assertEquals(View.GONE, notices.findViewById(R.id.filter_layout).getVisibility());
		String rows = PersonalRun.rows(list);
		// The adapter count goes from 5 to 2 under the brand filter, and one of the 2 rows is the
		// group summary.
		assertEquals(rows, 2, list.getAdapter().getCount());
		assertTrue(rows, rows.contains("共2条活动，2条未读"));

		// the brand group opens its sub-list, back returns
		PersonalRun.tapRow(list, "共2条活动，2条未读");
		// The sub-list reuses the same ListView, so the test waits until the group's own notices
		// replace the summary row.
		rows = PersonalRun.waitForRow(list, "青岚新品八折");
		assertTrue(rows, rows.contains("青岚满300减50"));
		assertTrue(rows, rows.contains("活动地点：1F 青岚专柜"));
		// source_layout stays hidden while the sub-list is shown; title_back restores the filtered
		// list.
		assertEquals(View.GONE, notices.findViewById(R.id.source_layout).getVisibility());
		PersonalRun.click(notices, R.id.title_back);
		PersonalRun.waitForRow(list, "北纬满300减50");

		// a single brand notice opens its activity and is read
		PersonalRun.tapRow(list, "北纬满300减50");
		Intent open = PersonalRun.nextIntent();
		assertEquals(BrandActivityDetailActivity.class.getName(), open.getComponent().getClassName());
		// The brand activity id travels as a string extra, "4", not as a long.
		assertEquals("4", open.getStringExtra("com.solrano.kkou.brand_detail_id"));
		AppRun.run(300);
		// row() builds a fresh view from the adapter's current data. An invisible icon_read shows
		// the notice is now marked read.
		assertEquals(View.INVISIBLE, row(list, "北纬满300减50").findViewById(R.id.icon_read).getVisibility());

		// back to all sources; edit
		PersonalRun.click(notices, R.id.tv_source);
		PersonalRun.tapRow(sources, "全部来源");
		// Choosing all sources brings back all 5 rows.
		assertEquals(5, list.getAdapter().getCount());

		// a plaza notice and a bank notice open the promotion and the activity that they announce
		PersonalRun.tapRow(list, "海棠广场春季焕新季");
		// next() takes the intent from the started-activity queue and builds the screen. The wait
		// for the title proves the screen loaded what the notice announces, and it leaves the
		// queue empty for the next tap.
		PersonalRun.waitForText(PersonalRun.next(PromotionDetailActivity.class), "海棠广场春季焕新季");
		PersonalRun.tapRow(list, "东方银行信用卡周五美食半价");
		PersonalRun.waitForText(PersonalRun.next(ActivityInterestDetailActivity.class), "东方银行信用卡周五美食半价");
		// title_right enters edit mode, which shows compose_bar with the choose, mark-read and
		// delete buttons.
		PersonalRun.click(notices, R.id.title_right);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.compose_bar).getVisibility());
		// With nothing chosen, both delete and mark-read only toast the "select an item first"
		// message.
		PersonalRun.click(notices, R.id.btn_delete);
		assertEquals("请先选择要操作的条目", PersonalRun.toast());
		PersonalRun.click(notices, R.id.btn_mark_read);
		assertEquals("请先选择要操作的条目", PersonalRun.toast());

		PersonalRun.click(notices, R.id.btn_choose_all);
		PersonalRun.click(notices, R.id.btn_mark_read);
		AppRun.run(500);
		TextView badge = (TextView) screen.findViewById(R.id.notice_mark);
		// After choose-all and mark-read, the sidebar badge must be either hidden or showing "0".
		assertFalse(badge.getVisibility() == View.VISIBLE && !"0".equals(badge.getText().toString()));

		PersonalRun.click(notices, R.id.title_right);
		PersonalRun.click(notices, R.id.btn_choose_expired);
		PersonalRun.confirm("确定删除已过期的通知吗？");
		// The expired delete reports 3 removed, including the family carnival notice. A second run
		// finds nothing and toasts that no notice is expired.
		assertEquals("已删除3条过期信息", PersonalRun.toast());
		assertFalse(PersonalRun.rows(list).contains("周末亲子嘉年华"));
		PersonalRun.click(notices, R.id.btn_choose_expired);
		PersonalRun.confirm("确定删除已过期的通知吗？");
		assertEquals("没有过期的信息", PersonalRun.toast());

		// Choose-all, delete and confirm leave the adapter with 0 rows, and no_records_layout is
		// shown instead.
		PersonalRun.click(notices, R.id.btn_choose_all);
		PersonalRun.click(notices, R.id.btn_delete);
		PersonalRun.confirm("确定删除选中的通知吗？");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, notices.findViewById(R.id.no_records_layout).getVisibility());
	}

	/**
	 * Returns the first row whose freshly built view holds a view found by AppRun.find for the
	 * text; if no row matches, the test fails.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.find(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
