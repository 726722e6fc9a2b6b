// Stand-in for the Baidu Map SDK's BMapManager: the map engine, which here always starts.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * Accepts any key and reports a successful key check to the listener, which may be null.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(0);
		}
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
