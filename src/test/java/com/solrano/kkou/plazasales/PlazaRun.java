package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;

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

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		AppRun.texts(view, out);
		return out.toString();
	}

	static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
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
			if (texts(row).startsWith(label)) {
				return i;
			}
		}
		throw new AssertionError("no " + label + " in the menu");
	}
}
