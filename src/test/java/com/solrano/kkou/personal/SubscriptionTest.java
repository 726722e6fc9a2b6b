/*
 * Logs in and polls, opens the subscription manager from the notice tab, and drives the add-plaza
 * picker, which is started for a result. The picker is built from the recorded intent. Its
 * RESULT_OK is passed back to the manager by hand through receiveResult so the manager reloads.
 * The picker stacks one ListView per level inside a ViewAnimator, and top() always reads the
 * deepest one.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The notice tab's subscription manager lists the user's plazas, brands and banks with
 * their days left or "permanent"; a plaza added through SubscriptionActivity1 shows with its days
 * left; edit deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void addAPlazaAndDeleteIt() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		MyNotificationActivity notices = PersonalRun.loginAndPoll(screen);

		PersonalRun.click(notices, R.id.subscription_mgr);
		MySubscriptionActivity manager = PersonalRun.next(MySubscriptionActivity.class);
		// Rows read as name, city and then days left; "永久" (permanent) marks the seeded plaza
		// subscription, which has no end.
		String texts = PersonalRun.waitForText(manager, "已订阅1个广场");
		assertTrue(texts, texts.contains("海棠广场徐家汇店\n上海\n永久"));
		assertTrue(texts, texts.contains("已订阅2个品牌"));
		assertTrue(texts, texts.contains("青岚"));
		assertTrue(texts, texts.contains("已订阅1家银行"));
		assertTrue(texts, texts.contains("东方银行"));

		AppRun.tap(manager, "添加广场");
		ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
		SubscriptionActivity1 picker = org.robolectric.Robolectric.buildActivity(SubscriptionActivity1.class, add.intent).setup().get();
		assertEquals("订阅广场", ((TextView) picker.findViewById(R.id.title)).getText().toString());
		// Each tap pushes a new list level: first the category, then the plaza's branches.
		PersonalRun.tapRow(top(picker), "购物中心");
		PersonalRun.tapRow(top(picker), "海棠广场");
		ListView branches = top(picker);
		// A visible iv_added marks a branch that is already subscribed.
		assertEquals(View.VISIBLE, row(branches, "海棠广场徐家汇店").findViewById(R.id.iv_added).getVisibility());
		// Tapping a branch that is not subscribed opens the duration dialog, whose title is
		// formatted with the branch name.
		row(branches, "海棠广场五角场店").performClick();
		Dialog duration = ShadowDialog.getLatestDialog();
		assertEquals(duration.getContext().getString(R.string.subscription_duration_title, "海棠广场五角场店"),
				PersonalRun.string(duration, R.id.tv_title));
		duration.findViewById(R.id.radio1).performClick();
		duration.findViewById(R.id.btn_left).performClick();
		PersonalRun.waitFor(() -> "订阅成功".equals(PersonalRun.toast()), 5000);
		// The list is read again through top() and row(), so the check sees the branch as now
		// added.
		assertEquals(View.VISIBLE, row(top(picker), "海棠广场五角场店").findViewById(R.id.iv_added).getVisibility());

		PersonalRun.click(picker, R.id.title_right);
		// title_right ends the picker with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(manager).receiveResult(add.intent, Activity.RESULT_OK, null);
		texts = PersonalRun.waitForText(manager, "已订阅2个广场");
		// The regex accepts 89 to 92 days left, not one exact count.
		assertTrue(texts, texts.matches("(?s).*海棠广场五角场店\n上海\n剩余(89|90|91|92)天.*"));

		PersonalRun.click(manager, R.id.title_right);
		ViewGroup plazas = (ViewGroup) manager.findViewById(R.id.plaza_subscription_list);
		// Index 2 of plaza_subscription_list is taken as the added plaza's row; in edit mode its
		// tv_del shows.
		View added = plazas.getChildAt(2);
		assertEquals(View.VISIBLE, added.findViewById(R.id.tv_del).getVisibility());
		added.findViewById(R.id.tv_del).performClick();
		// The delete asks with del_subscription_confirm, and after the confirm the manager counts
		// one plaza again.
		PersonalRun.confirm(manager.getString(R.string.del_subscription_confirm));
		texts = PersonalRun.waitForText(manager, "已订阅1个广场");
		assertTrue(texts, !texts.contains("海棠广场五角场店"));
	}

	private static ListView top(SubscriptionActivity1 picker) {
		ViewAnimator pages = (ViewAnimator) picker.findViewById(R.id.view_animator);
		// The last child is the deepest level pushed so far.
		return (ListView) pages.getChildAt(pages.getChildCount() - 1);
	}

	/**
	 * Returns the first row whose freshly built view holds the text; if no row matches, the test
	 * fails.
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
