/*
 * Follows the app's path when a user who is not logged in opens the notice tab. ScreenManager
 * hosts LoginActivity inside its LocalActivityManager container, and a successful login switches
 * to MyNotificationActivity. The PollingService start that the login queued is then replayed by
 * hand so that exactly one poll runs. PersonalRun.loginAndPoll takes the same steps; here they are
 * spelled out so that each state in between can be asserted.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.PollingService;

import kkou.server.KKouServer;

/**
 * Notice polling, and tab 2's login gate: the notice tab without a login opens the login screen as tab
 * 10; after the login the app switches back to tab 2, and the login's first_polling_notification
 * starts the polling service, whose first poll fills the notice tab and the sidebar badge, posts
 * a status-bar notification and re-arms its alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPollTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void loginFromTheNoticeTabThenFirstPollFillsIt() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		PersonalRun.openTab(screen, R.id.notice);
		// The login screen is looked up by class name in ScreenManager's local activity manager.
		// It is not started through the shadow's activity queue.
		LoginActivity login = (LoginActivity) screen.getLocalActivityManager().getActivity(LoginActivity.class.getName());
		assertTrue(login.getIntent().getBooleanExtra("com.solrano.kkou.home_mode", false));
		ViewGroup container = (ViewGroup) screen.findViewById(R.id.screen_container);
		// The login's decor view is the container's first child, so the login is shown in place of
		// the tab's content.
		assertEquals(login.getWindow().getDecorView(), container.getChildAt(0));
		PersonalRun.login(login);
		// login() waits for any toast; this line checks that the toast is the success message.
		assertEquals("登录成功", PersonalRun.toast());
		AppRun.run(300);
		assertTrue(screen.getCurrentActivity() instanceof MyNotificationActivity);
		MyNotificationActivity notices = (MyNotificationActivity) screen.getCurrentActivity();
		// Before any poll runs, the notice tab shows only its empty layout.
		assertEquals(View.VISIBLE, notices.findViewById(R.id.no_records_layout).getVisibility());

		// Robolectric records started services without running them. The loop drains the queue,
		// skipping other services, until it finds the PollingService intent or reaches null.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !PollingService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertTrue("the polling service was not started", started != null);
		// If the clock is within 3 minutes of 09:30, the default time zone moves an hour ahead, so
		// the poll asks for the user's notices.
		PersonalRun.awayFromSystemPollTime();
		PollingService service = Robolectric.buildService(PollingService.class, started).create().get();
		// Calling onStartCommand with the captured intent and start id 1 runs the one poll.
		service.onStartCommand(started, 0, 1);

		String texts = PersonalRun.waitForRow((ListView) notices.findViewById(R.id.list_view), "海棠广场春季焕新季");
		assertTrue(texts, texts.contains("海棠广场"));
		assertTrue(texts, texts.contains("北纬满300减50"));
		assertTrue(texts, texts.contains("共2条活动，2条未读"));
		assertTrue(texts, texts.contains("东方银行信用卡周五美食半价"));
		TextView badge = (TextView) screen.findViewById(R.id.notice_mark);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows 6, which is the notification's 1 card + 2 plaza + 3 brand activities.
		assertEquals("6", badge.getText().toString());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The status-bar notification is posted under the id R.string.notification_ticker.
		Notification shown = shadowOf(nm).getNotification(R.string.notification_ticker);
		assertEquals("KK优惠订阅通知", shadowOf(shown).getContentTitle().toString());
		assertEquals("共有1个卡优惠活动，2个广场活动，3个品牌活动", shadowOf(shown).getContentText().toString());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
	}
}
