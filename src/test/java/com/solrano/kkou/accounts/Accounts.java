package com.solrano.kkou.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Steps of the account screens as a user takes them, for the tests of this package.
 */
final class Accounts {

	/** the seed's user (stubs/server/seed.json "users") */
	static final String PHONE = "13800138000";
	static final String PASSWORD = "kkou123";
	static final String NICKNAME = "小蔻";

	private Accounts() {
	}

	/** taps the sidebar header while nobody is logged in: the login screen opens for a result */
	static LoginActivity openLoginFromSidebar(ScreenManager screen) {
		screen.findViewById(R.id.ll_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		if (next == null || !LoginActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
			throw new AssertionError("the sidebar header opened no login screen");
		}
		return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
	}

	/** the next activity that this one started, built and set up */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to open, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		AppRun.run(100);
	}

	/** fills in the login form and sends it; waits until the screen closes or says something */
	static void login(LoginActivity login, String name, String password) throws InterruptedException {
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.submit).performClick();
		waitFor(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null, 5000);
	}

	/** hands the login screen's result back to the main screen, as the system does when it closes */
	static void returnToMain(ScreenManager screen, LoginActivity login) throws InterruptedException {
		ShadowActivity shadow = shadowOf(login);
		shadowOf(screen).receiveResult(new Intent(screen, LoginActivity.class),
				shadow.getResultCode(), shadow.getResultIntent());
		AppRun.run(300);
	}

	static String sidebarName(ScreenManager screen) {
		return ((TextView) screen.findViewById(R.id.tv_login_name)).getText().toString();
	}

	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 100) {
			AppRun.run(100);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("nothing happened within " + millis + " ms");
		}
	}
}
