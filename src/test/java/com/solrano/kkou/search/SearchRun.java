/*
 * Test helpers that drive the search screen from home. A click on home's search button must have
 * started SearchActivity, and that activity is then built from the captured intent; typing,
 * submitting and reading the rows below the box all work on the activity built here. Each action
 * is followed by a call to AppRun.run before the caller reads the screen.
 */
package com.solrano.kkou.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.SearchActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

/** Home's search button, and what the search screen shows. */
final class SearchRun {

	/**
	 * No instances; only the static helpers are used.
	 */
	private SearchRun() {
	}

	/** a tap on home's search button, then the screen it starts */
	static SearchActivity openFromHome(ScreenManager screen) throws InterruptedException {
		screen.getCurrentActivity().findViewById(R.id.home_search_button).performClick();
		// Robolectric records started activities instead of launching them; this takes the next
		// recorded intent, or null if none was started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The null check comes first so that getComponent is never called on a missing intent;
		// starting no activity or a different one fails with the intent in the message.
		if (next == null || !SearchActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("home's search button started " + next);
		}
		// Built from the captured intent so that whatever the home screen put into it reaches the
		// activity; setup() drives it through create, start and resume.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		AppRun.run(300);
		return search;
	}

	/** typing into the search box */
	static void type(SearchActivity search, String text) throws InterruptedException {
		EditText box = (EditText) search.findViewById(R.id.searchEditText);
		// Focus goes to the box first, as it would for a user who types into it.
		box.requestFocus();
		box.setText(text);
		AppRun.run(1500);
	}

	/** the keyboard's search action */
	static void submit(SearchActivity search) throws InterruptedException {
		((EditText) search.findViewById(R.id.searchEditText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.run(1500);
	}

	/** the rows under the search box (suggestions or history), when shown */
	static List<String> suggestions(SearchActivity search) {
		List<String> out = new ArrayList<String>();
		LinearLayout container = (LinearLayout) search.findViewById(R.id.suggest_container);
		// Rows count only while both the container and its scroll view are visible; otherwise the
		// result is an empty list.
		if (container.getVisibility() != View.VISIBLE
				|| search.findViewById(R.id.suggest_container_sv).getVisibility() != View.VISIBLE) {
			return out;
		}
		for (int i = 0; i < container.getChildCount(); i++) {
			// Each row is read through its child view with id label, in the container's child
			// order.
			out.add(((TextView) container.getChildAt(i).findViewById(R.id.label)).getText().toString());
		}
		return out;
	}
}
