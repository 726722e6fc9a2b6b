package com.solrano.kkou.interest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.HomeActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

/** Steps of the bank-card offer tests: tab 7, clicks that open screens, rows of lists. */
final class BankRun {

	private BankRun() {
	}

	/** from home's bank-card channel to tab 7 */
	static InterestHomeNewActivity openInterestHome(ScreenManager screen) throws InterruptedException {
		HomeActivity home = (HomeActivity) screen.getCurrentActivity();
		home.findViewById(R.id.classic_channel_card).performClick();
		AppRun.run(1500);
		return (InterestHomeNewActivity) screen.getCurrentActivity();
	}

	/** the cell of the bank grid that shows this name */
	static View bankCell(Activity activity, int tableId, String name) {
		TableLayout table = (TableLayout) activity.findViewById(tableId);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				View cell = row.getChildAt(c);
				if (name.equals(((TextView) cell.findViewById(R.id.sub_item_name)).getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** the intent of the screen that the click started */
	static Intent nextIntent(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no screen opened", intent);
		return intent;
	}

	/** the activity that the click started, built and run */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = nextIntent(from);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		T activity = (T) Robolectric.buildActivity((Class<Activity>) expected, intent).setup().get();
		AppRun.run(1500);
		return activity;
	}

	/** the view of each row of the list, as its adapter draws it */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowTexts(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		AppRun.texts(row(list, position), out);
		return out.toString();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** the shortcut cell of a bank home that shows this name */
	static View shortcut(Activity bankHome, String name) {
		ViewGroup rows = (ViewGroup) bankHome.findViewById(R.id.hot_link_container);
		for (int r = 0; r < rows.getChildCount(); r++) {
			for (int id : new int[] { R.id.link_0, R.id.link_1, R.id.link_2 }) {
				View cell = rows.getChildAt(r).findViewById(id);
				StringBuilder text = new StringBuilder();
				AppRun.texts(cell, text);
				if (text.toString().trim().equals(name)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no shortcut " + name);
	}
}
