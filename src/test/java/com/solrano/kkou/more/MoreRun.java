package com.solrano.kkou.more;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Steps of the More tab (tab 4) as a user takes them.
 */
final class MoreRun {

	private MoreRun() {
	}

	/** the sidebar's "more" entry */
	static MoreActivity openMore(ScreenManager screen) throws InterruptedException {
		screen.findViewById(R.id.more).performClick();
		AppRun.run(300);
		assertTrue(screen.getCurrentActivity() instanceof MoreActivity);
		return (MoreActivity) screen.getCurrentActivity();
	}

	/** the activity that the last click started, built and shown */
	static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertTrue(intent.toString(), cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** the common dialog on screen, with its text */
	static Dialog dialog(String body) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertTrue(dialog.isShowing());
		if (body != null) {
			assertTrue(((TextView) dialog.findViewById(R.id.tv_body)).getText().toString(),
					body.equals(((TextView) dialog.findViewById(R.id.tv_body)).getText().toString()));
		}
		return dialog;
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}
