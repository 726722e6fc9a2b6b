/*
 * Takes the same login and subscription-manager path as SubscriptionTest. The server is stopped
 * after the add-brand intent is recorded but before the picker is built, so the picker's first
 * request fails. The test then checks that the picker toasts the timeout message and finishes
 * itself.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The subscription manager's check: when the subscribable brand categories cannot be had (the server is gone),
 * adding a brand says timeout_retry and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionBrandErrorTest {

	private static final KKouServer server = KKouServer.start(0);
	private static boolean stopped;

	@AfterClass
	public static void stopServer() throws Exception {
		if (!stopped) {
			server.stop();
		}
	}

	@Test
	public void brandCategoryErrorSaysRetryAndCloses() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		MyNotificationActivity notices = PersonalRun.loginAndPoll(screen);
		PersonalRun.click(notices, R.id.subscription_mgr);
		MySubscriptionActivity manager = PersonalRun.next(MySubscriptionActivity.class);
		PersonalRun.waitForText(manager, "已订阅2个品牌");

		AppRun.tap(manager, "添加品牌");
		ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
		// The manager has already loaded its subscriptions, so only the picker's request meets the
		// stopped server.
		server.stop();
		stopped = true;
		SubscriptionActivity1 picker = Robolectric.buildActivity(SubscriptionActivity1.class, add.intent).setup().get();
		// The test waits up to 10 s for the picker to finish itself after its request fails.
		PersonalRun.waitFor(picker::isFinishing, 10000);
		assertEquals("网络超时，请稍后重试", PersonalRun.toast());
		assertTrue(picker.isFinishing());
		// The title still shows brand_subscribe_title, which shows the picker was opened for
		// brands even though it closed at once.
		assertEquals(PersonalRun.string(R.string.brand_subscribe_title),
				((android.widget.TextView) picker.findViewById(R.id.title)).getText().toString());
	}
}
