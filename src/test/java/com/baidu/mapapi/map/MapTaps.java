package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A finger's tap on the map stand-in, on a map point or above it. */
public final class MapTaps {

	private MapTaps() {
	}

	/** a tap dx pixels right of and dy pixels above the point (a marker stands on its point) */
	public static void tap(MapView map, GeoPoint point, int dx, int dy) {
		Point p = map.getProjection().toPixels(point);
		p.x += dx;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - dy, 0));
	}
}
