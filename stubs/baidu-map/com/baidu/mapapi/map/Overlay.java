// Stand-in for the Baidu Map SDK's Overlay: something a MapView draws and offers taps to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/** Returns true when this overlay took the tap at view pixel (x, y). */
	boolean tap(int x, int y, MapView mapView) {
		return false;
	}
}
