package com.solrano.kkou.more;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.Seed;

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

	/** whether the update dialog of the newer seed version is on screen */
	static boolean updateDialogShown() {
		return commonDialogShown("新增关注商场的活动提醒");
	}

	/** whether a common dialog with that text is on screen */
	static boolean commonDialogShown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView body = (TextView) dialog.findViewById(R.id.tv_body);
			if (dialog.isShowing() && body != null && text.equals(body.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** a copy of the seed whose Android version is one above the app's versionCode (1) */
	static Path seedWithNewerVersion() throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(Seed.DEFAULT_PATH)),
				StandardCharsets.UTF_8), Feature.OrderedField);
		JSONObject version = seed.getJSONArray("versions").getJSONObject(0);
		version.put("version", 2);
		version.put("link", "apk/kkou-2.apk");
		version.put("content", "新增关注商场的活动提醒");
		Path copy = Files.createTempFile("seed-newer", ".json");
		copy.toFile().deleteOnExit();
		Files.write(copy, JSON.toJSONString(seed).getBytes(StandardCharsets.UTF_8));
		return copy;
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}
