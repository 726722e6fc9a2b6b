// Stand-in for the Baidu Map SDK's MyLocationOverlay: a dot at the user's position that reports taps on it.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private static final int DOT_RADIUS_DP = 8;
	private static final int DOT_COLOR = 0xFF3385FF;

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	/** Called when the dot is tapped. */
	protected boolean dispatchTap() {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Point p = position(mapView);
		if (p != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(DOT_COLOR);
			canvas.drawCircle(p.x, p.y, radius(mapView), paint);
		}
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		Point p = position(mapView);
		// The touch area is twice the dot's radius.
		if (p != null && Math.hypot(x - p.x, y - p.y) <= 2 * radius(mapView)) {
			return dispatchTap();
		}
		return false;
	}

	private Point position(MapView mapView) {
		LocationData data = mData;
		if (data == null) {
			return null;
		}
		return mapView.getProjection().toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)));
	}

	private float radius(MapView mapView) {
		return DOT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
	}
}
