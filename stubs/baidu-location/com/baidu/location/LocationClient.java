// Stand-in for the Baidu Location SDK's LocationClient: delivers a fix taken from system properties on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers one fix after start() and one after each requestLocation() while started, on the
 * main thread, to the listeners registered at delivery time. The fix is read when it is
 * delivered from the system properties kkou.location ("lat,lon"), kkou.location.city,
 * kkou.location.district and kkou.location.street; each one unset falls back to 南京东路 in
 * 上海市黄浦区.
 */
public class LocationClient {

	private static final String DEFAULT_LOCATION = "31.2304,121.4737";
	private static final String DEFAULT_CITY = "上海市";
	private static final String DEFAULT_DISTRICT = "黄浦区";
	private static final String DEFAULT_STREET = "南京东路";

	/** requestLocation() answer when the client is not started. */
	private static final int NOT_STARTED = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		deliverFix();
	}

	/** Stops; fixes not yet delivered are dropped. */
	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public int requestLocation() {
		if (!mStarted) {
			return NOT_STARTED;
		}
		deliverFix();
		return 0;
	}

	private void deliverFix() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation fix = readFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation readFix() {
		String[] latLon = System.getProperty("kkou.location", DEFAULT_LOCATION).split(",");
		return new BDLocation(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()),
				System.getProperty("kkou.location.city", DEFAULT_CITY),
				System.getProperty("kkou.location.district", DEFAULT_DISTRICT),
				System.getProperty("kkou.location.street", DEFAULT_STREET));
	}
}
