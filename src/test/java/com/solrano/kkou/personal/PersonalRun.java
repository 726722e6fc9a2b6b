package com.solrano.kkou.personal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.PollingService;

/**
 * Steps of the favourites, notices, subscriptions, comment and correction tests, as a user takes them.
 */
final class PersonalRun {

	/** the seed's user (stubs/server/seed.json "users") */
	static final String PHONE = "13800138000";
	static final String PASSWORD = "kkou123";

	private PersonalRun() {
	}

	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 100) {
			AppRun.run(100);
		}
		assertTrue("nothing happened within " + millis + " ms", done.getAsBoolean());
	}

	/** runs until the activity shows the text (at most 10 s) */
	static String waitForText(Activity activity, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !AppRun.texts(activity).contains(text); i++) {
			AppRun.run(100);
		}
		String texts = AppRun.texts(activity);
		assertTrue(texts, texts.contains(text));
		return texts;
	}

	/** the texts of every row of a list, as the user sees them when scrolling through it */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppRun.texts(list.getAdapter().getView(i, null, list), out);
			out.append("--\n");
		}
		return out.toString();
	}

	/** runs until the list shows the text in a row (at most 10 s) */
	static String waitForRow(ListView list, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !rows(list).contains(text); i++) {
			AppRun.run(100);
		}
		String rows = rows(list);
		assertTrue(rows, rows.contains(text));
		return rows;
	}

	/** taps the row of a list at this position */
	static void tapRow(ListView list, int position) throws InterruptedException {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRun.run(200);
	}

	/** taps the first row of a list that shows the text */
	static void tapRow(ListView list, String text) throws InterruptedException {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			AppRun.texts(list.getAdapter().getView(i, null, list), row);
			if (row.toString().contains(text)) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row shows \"" + text + "\" in:\n" + rows(list));
	}

	static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		AppRun.run(200);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** the intent of the screen that the last tap started */
	static Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		return intent;
	}

	/** the activity that the last tap started, opened as the system would */
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		assertTrue(intent.toString(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** the dialog on screen; taps its OK button (btn_left) */
	static void confirm(String body) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		if (body != null) {
			assertTrue(PersonalRun.string(dialog, R.id.tv_body), body.equals(string(dialog, R.id.tv_body)));
		}
		dialog.findViewById(R.id.btn_left).performClick();
		AppRun.run(200);
	}

	static String string(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** a sidebar entry: the tab's activity */
	static Activity openTab(ScreenManager screen, int sidebarId) throws InterruptedException {
		screen.findViewById(sidebarId).performClick();
		AppRun.run(300);
		return screen.getCurrentActivity();
	}

	/** fills in the login form and sends it; waits until the app answers */
	static void login(LoginActivity login) throws InterruptedException {
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, PASSWORD);
		ShadowToast.reset();
		login.findViewById(R.id.submit).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
	}

	/**
	 * Logs in from the notice tab (tab 10 in its place) and runs the polling service that the
	 * login starts; answers the notice tab once it lists the poll's notices.
	 */
	/**
	 * Within 70 s of 09:30 (Config.TIME_OF_DAY_POLLING_SYSTEM) PollingService asks for the system
	 * notices instead of the user's; a poll at that hour runs on a clock zone an hour ahead.
	 */
	static void awayFromSystemPollTime() {
		Calendar now = Calendar.getInstance();
		if (Math.abs(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - (9 * 60 + 30)) <= 3) {
			TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis())
					+ 3600000, "an hour ahead"));
		}
	}

	static MyNotificationActivity loginAndPoll(ScreenManager screen) throws InterruptedException {
		awayFromSystemPollTime();
		openTab(screen, R.id.notice);
		login((LoginActivity) screen.getLocalActivityManager().getActivity(LoginActivity.class.getName()));
		AppRun.run(300);
		MyNotificationActivity notices = (MyNotificationActivity) screen.getCurrentActivity();
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && !PollingService.class.getName().equals(started.getComponent().getClassName()));
		assertTrue("the polling service was not started", started != null);
		Robolectric.buildService(PollingService.class, started).create().get().onStartCommand(started, 0, 1);
		waitForRow((ListView) notices.findViewById(R.id.list_view), "北纬满300减50");
		return notices;
	}
}
