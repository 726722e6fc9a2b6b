// Stand-in for the Baidu Map SDK's MapController: sets the centre and zoom level of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Levels outside 3..19 are clamped. */
	public void setZoom(int zoom) {
		mMapView.setZoomLevel(zoom);
	}

	/** Zooms so that the given spans (in microdegrees) fit into the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.zoomToSpan(latSpanE6, lonSpanE6);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenterPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}

	/** Moves at once; there is no animation. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
