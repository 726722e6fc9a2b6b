package com.solrano.kkou.ernie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The lottery as a user reaches it: the app against a server whose seed's "lottery" a test may
 * change, home's "摇一摇" shortcut, shakes of a phone that has an accelerometer.
 */
final class LotteryRun {

	private LotteryRun() {
	}

	/** a server on the seed of stubs/server with its "lottery" changed */
	static KKouServer server(Consumer<JSONObject> change) throws Exception {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		change.accept(seed.getJSONObject("lottery"));
		Path path = Files.createTempFile("seed", ".json");
		path.toFile().deleteOnExit();
		Files.write(path, seed.toJSONString().getBytes(StandardCharsets.UTF_8));
		return KKouServer.start(0, path);
	}

	/** only the prize with this id can be drawn, and every draw wins it */
	static Consumer<JSONObject> onlyPrize(long id) {
		return lottery -> {
			lottery.put("blankWeight", 0);
			for (Object p : lottery.getJSONArray("prizes")) {
				JSONObject prize = (JSONObject) p;
				prize.put("weight", prize.getLongValue("id") == id ? 1 : 0);
			}
		};
	}

	/** launches the app and taps home's lottery shortcut; the phone has an accelerometer */
	static ErnieActivity open(KKouServer server) throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		View home = screen.getCurrentActivity().getWindow().getDecorView();
		tap(find(home, "摇一摇"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		ActivityController<ErnieActivity> controller = Robolectric.buildActivity(ErnieActivity.class, next);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors(controller.get())).addSensor(accelerometer);
		ErnieActivity ernie = controller.setup().get();
		AppRun.run(1500);
		return ernie;
	}

	/** two readings of the accelerometer a tenth of a second apart, far enough to be a shake */
	static void shake(ErnieActivity ernie) throws Exception {
		SensorManager sensors = sensors(ernie);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, 9.8f }).setTimestamp(1).build());
		AppRun.run(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 18, 15, -9.8f }).setTimestamp(2).build());
		AppRun.run(1500);
	}

	private static SensorManager sensors(ErnieActivity ernie) {
		return (SensorManager) ernie.getSystemService(Context.SENSOR_SERVICE);
	}

	/** whether the lottery played the sound */
	static boolean played(ErnieActivity ernie, int rawId) {
		SoundManager sounds = ReflectionHelpers.getField(ernie, "mSoundManager");
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	/** the popup that shows last, or null */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String text(android.app.Activity ernie, int id) {
		return ((TextView) ernie.findViewById(id)).getText().toString();
	}

	static String chances(ErnieActivity ernie) {
		return text(ernie, R.id.tv_chance_remain);
	}

	/** the shown view whose text is this text */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** a tap on the view's text: the nearest view up from it that listens to clicks gets it */
	static void tap(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** the texts shown in the view */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		AppRun.texts(view, out);
		return out.toString();
	}
}
