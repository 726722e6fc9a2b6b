package com.solrano.kkou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.config.Config;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Runs the app as a user starts it: from the launcher activity that the manifest names, through
 * the splash, to the main screen.
 */
public final class AppRun {

	private AppRun() {
	}

	/**
	 * the app's server-URL setting, before any command class loads; and no session yet: the cookie
	 * file lies outside Robolectric's sandbox, in a data directory that later test classes reuse
	 */
	public static void pointAt(String baseURL) {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Config.KEY_SERVER_URL, baseURL).commit();
		((KKouApplication) app).clearCookie();
	}

	/** lets the main looper and the command threads run for a while */
	public static void run(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Under NATIVE graphics, Robolectric's native runtime looks up its NIO buffer classes the
	 * first time pixels pass through a buffer. On one of the image loader's threads that lookup can
	 * abort the JVM or hang, so it is done here, on the main thread, before the app starts.
	 */
	private static void loadNativeBufferClasses() {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(pixels);
		pixels.rewind();
		bitmap.copyPixelsFromBuffer(pixels);
	}

	/** starts the launcher activity, answers the first-run shortcut prompt, opens the main screen */
	@SuppressWarnings("unchecked")
	public static ScreenManager launch() throws Exception {
		loadNativeBufferClasses();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, launchers.get(0).activityInfo.name);
		Activity splash = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(main.getComponent().getClassName()), main).setup().get();

		Dialog prompt = ShadowDialog.getLatestDialog();
		if (prompt != null && prompt.isShowing()) {
			prompt.findViewById(R.id.btn_right).performClick();
		}
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			run(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash opened no screen");
		}
		ScreenManager screen = Robolectric.buildActivity(ScreenManager.class, next).setup().get();
		run(1500);
		return screen;
	}

	/** the texts that an activity's window shows, in layout order, a line each */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** the texts that a view shows, in layout order, a line each */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	/**
	 * taps the shown text view that reads the text: its nearest clickable parent, or the list row
	 * that holds it
	 */
	public static void tap(Activity activity, String text) throws InterruptedException {
		tap(activity.getWindow().getDecorView(), text);
	}

	public static void tap(View root, String text) throws InterruptedException {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
		}
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		if (view.getParent() instanceof ListView) {
			ListView list = (ListView) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		run(200);
	}

	/** the shown text view that reads the text, or null */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the texts that a view shows, in layout order */
	public static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
