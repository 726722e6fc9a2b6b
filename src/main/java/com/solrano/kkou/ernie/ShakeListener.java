/*
 * Turns accelerometer events into shake callbacks. start() fetches the SensorManager once and
 * registers for accelerometer events at game rate; onSensorChanged then takes a sample at most
 * every 70 ms, compares it with the previous one, and calls onShake when the rate of change
 * reaches the threshold and at least a second has passed since the last call. stop() unregisters
 * and keeps the manager for a later start.
 */
package com.solrano.kkou.ernie;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，两次采样间加速度变化的速度超过阈值即算一次摇动。
 * start() 开始监听，stop() 停止（可重复调用）。
 */
public class ShakeListener implements SensorEventListener {
	/** 速度阈值，越大越难触发 */
	private static final int SPEED_THRESHOLD = 3000;
	/** 两次采样的最小间隔（毫秒） */
	private static final int UPDATE_INTERVAL_TIME = 70;
	/** 一次摇动只报一次：两次 onShake 的最小间隔（毫秒） */
	private static final int SHAKE_INTERVAL_TIME = 1000;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private long lastShakeTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mContext = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * 注册加速度传感器；没有传感器时什么也不做。
	 */
	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// 重新开始时不拿上次停下时的值来比较
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// lastUpdateTime is 0 only right after start, so the first sample only seeds lastX, lastY
		// and lastZ; without this the delta would be measured against old or zero values.
		boolean firstSample = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastUpdateTime = currentTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (firstSample) {
			return;
		}

		// Example: deltas (3, 4, 0) over 100 ms give 5 / 100 * 10000 = 500, no shake; deltas (15,
		// 20, 0) over 70 ms give 25 / 70 * 10000 ≈ 3571, a shake if a second has passed since the
		// last one.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && currentTime - lastShakeTime >= SHAKE_INTERVAL_TIME) {
			lastShakeTime = currentTime;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
