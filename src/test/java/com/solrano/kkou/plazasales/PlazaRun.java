package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;

/** Helpers of the plaza tests: started screens, texts, list clicks. */
final class PlazaRun {

	private PlazaRun() {
	}

	/** the next activity any screen started, built and resumed, after its first replies */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		T activity = (T) Robolectric.buildActivity(expected, intent).setup().get();
		AppRun.run(1500);
		return activity;
	}

	/** the texts of all the rows of a list, as its adapter draws them */
	static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppRun.texts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	/** taps the list row at the list's own position (header rows count) */
	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** the position in an open filter menu whose text is label */
	static int menuPosition(ListView menu, String label) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (AppRun.texts(row).startsWith(label)) {
				return i;
			}
		}
		throw new AssertionError("no " + label + " in the menu");
	}

	/** runs until done (at most 10 s) */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			AppRun.run(100);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("nothing happened within 10 s");
		}
	}

	/**
	 * Logs the seed's user in on the login screen that the activity started for a result, and
	 * hands the login's result back to it.
	 */
	static void loginFor(Activity from, ShadowActivity.IntentForResult toLogin) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("kkou123");
		login.findViewById(R.id.submit).performClick();
		waitFor(login::isFinishing);
		shadowOf(from).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		AppRun.run(300);
	}
}
