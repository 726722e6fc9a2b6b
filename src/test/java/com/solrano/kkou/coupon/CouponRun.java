package com.solrano.kkou.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * What a user does on the coupon and group buy screens: opens a sidebar tab, reads list rows,
 * taps rows, scrolls to the end of a list, and follows the screens that open.
 */
public final class CouponRun {

	private CouponRun() {
	}

	/** taps a sidebar entry and returns the tab's screen once its first page has loaded */
	public static Activity openTab(ScreenManager screen, int sidebarId) throws InterruptedException {
		screen.findViewById(sidebarId).performClick();
		AppRun.run(2000);
		return screen.getCurrentActivity();
	}

	/** the texts that the adapter's row shows (position counts adapter rows, without the list's header) */
	public static String row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		View view = adapter.getView(position + headers, null, list);
		StringBuilder out = new StringBuilder();
		AppRun.texts(view, out);
		return out.toString();
	}

	/** the number of adapter rows, without the list's header (a list footer row counts) */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** taps the row at the adapter position */
	public static void tap(ListView list, int position) {
		int p = position + list.getHeaderViewsCount();
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
	}

	/** scrolls the list to its last row and lets the scroll come to rest */
	public static void scrollToEnd(ListView list) throws Exception {
		int count = list.getAdapter().getCount();
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
		listener.onScroll(list, count - 6, 6, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.run(1500);
	}

	/** the next activity that any screen started, or null */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** starts the screen of the next started intent, as the system would */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) throws Exception {
		Intent next = nextStarted();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
		}
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		AppRun.run(1500);
		return activity;
	}
}
