// Stand-in for the Baidu Map SDK's Projection: linear conversion between screen pixels and map points.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** The map point under view pixel (x, y). */
	public GeoPoint fromPixels(int x, int y) {
		double scale = mMapView.e6PerPixel();
		int latitudeE6 = mMapView.mCenterLatE6 - (int) Math.round((y - mMapView.getHeight() / 2.0) * scale);
		int longitudeE6 = mMapView.mCenterLonE6 + (int) Math.round((x - mMapView.getWidth() / 2.0) * scale);
		return new GeoPoint(latitudeE6, longitudeE6);
	}

	/** The view pixel of a map point; used by the overlays to draw and hit-test. */
	Point toPixels(GeoPoint point) {
		double scale = mMapView.e6PerPixel();
		int x = mMapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - mMapView.mCenterLonE6) / scale);
		int y = mMapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - mMapView.mCenterLatE6) / scale);
		return new Point(x, y);
	}
}
