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
import java.util.function.BooleanSupplier;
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
		AppRun.tap(home, "摇一摇");
		Intent next = shadowOf(screen).getNextStartedActivity();
		ActivityController<ErnieActivity> controller = Robolectric.buildActivity(ErnieActivity.class, next);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors(controller.get())).addSensor(accelerometer);
		ErnieActivity ernie = controller.setup().get();
		waitFor(() -> chances(ernie).length() > 0 && text(ernie, R.id.tv_lottery_tips).length() > 0, 10000);
		return ernie;
	}

	/**
	 * Two readings of the accelerometer a tenth of a second apart, far enough to be a shake; then
	 * waits up to three seconds for a result popup to show.
	 */
	static void shake(ErnieActivity ernie) throws Exception {
		SensorManager sensors = sensors(ernie);
		reading(sensors, new float[] { 0, 0, 9.8f }, 1);
		AppRun.run(100);
		PopupWindow before = popup();
		reading(sensors, new float[] { 60, -60, -60 }, 2);
		waitFor(() -> popup() != before && popup().isShowing(), 3000);
	}

	/**
	 * Two shakes a second apart, with the app kept from handling the server's answer to the first
	 * until the second; then waits up to three seconds for a result popup to show.
	 */
	static void shakeTwice(ErnieActivity ernie) throws Exception {
		SensorManager sensors = sensors(ernie);
		PopupWindow before = popup();
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1000);
			reading(sensors, new float[] { 0, 0, 9.8f }, 1);
			Thread.sleep(100);
			reading(sensors, new float[] { 60, -60, -60 }, 2);
		}
		waitFor(() -> popup() != before && popup().isShowing(), 3000);
	}

	/** hands the app's listeners one accelerometer reading */
	private static void reading(SensorManager sensors, float[] values, long timestamp) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values)
				.setTimestamp(timestamp).build());
	}

	/** runs the app until the condition holds or the time is up */
	static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
			AppRun.run(100);
		}
	}

	private static SensorManager sensors(ErnieActivity ernie) {
		return (SensorManager) ernie.getSystemService(Context.SENSOR_SERVICE);
	}

	/** how many times the lottery played the sound */
	static int plays(ErnieActivity ernie, int rawId) {
		SoundManager sounds = ReflectionHelpers.getField(ernie, "mSoundManager");
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		return shadowOf(pool).getResourcePlaybacks(rawId).size();
	}

	/** the lottery's result popup that showed last, or null */
	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.getContentView().findViewById(R.id.result_container) != null ? popup : null;
	}

	static String text(android.app.Activity ernie, int id) {
		return ((TextView) ernie.findViewById(id)).getText().toString();
	}

	static String chances(ErnieActivity ernie) {
		return text(ernie, R.id.tv_chance_remain);
	}
}
