package com.solrano.kkou.brands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Steps of the brand and merchandise tests: plaza 101's home, wait for a screen's answer, follow
 * the screen that a tap started.
 */
final class BrandRun {

	private BrandRun() {
	}

	/** runs until the activity shows the text (at most 10 s) */
	static String waitFor(Activity activity, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !AppRun.texts(activity).contains(text); i++) {
			AppRun.run(100);
		}
		return AppRun.texts(activity);
	}

	/**
	 * Plaza 101's home as a user reaches it: the first banner of the home screen (PLAZA_HOME,101).
	 */
	static PlazaHomeActivity plazaHome(ScreenManager screen) throws InterruptedException {
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = next(PlazaHomeActivity.class);
		waitFor(home, "海棠广场徐家汇店");
		return home;
	}

	/** the intent of the screen that the last tap started */
	static Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return intent;
	}

	/** the activity that the last tap started, opened as the system would */
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
