// Stand-in for the Baidu Map SDK's PopupOverlay: a row of pictures above a map point; a tap on one goes to the listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mMapView;
	private final PopupClickListener mListener;

	private Bitmap[] mBitmaps;
	private GeoPoint mPoint;
	private int mYOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
		mapView.mPopups.add(this);
	}

	/**
	 * Shows the pictures side by side, centred on the point and yOffset pixels above it. They are
	 * copied, since callers may hand in drawing caches that are reused later. Safe from any thread.
	 */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		Bitmap[] copies = new Bitmap[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				copies[i] = bitmaps[i].copy(Bitmap.Config.ARGB_8888, false);
			}
		}
		mPoint = point;
		mYOffset = yOffset;
		mBitmaps = copies;
		mMapView.postInvalidate();
	}

	public void hidePop() {
		mBitmaps = null;
		mMapView.postInvalidate();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Bitmap[] bitmaps = mBitmaps;
		if (bitmaps == null) {
			return;
		}
		Rect[] rects = layout(bitmaps, mapView);
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				canvas.drawBitmap(bitmaps[i], null, rects[i], null);
			}
		}
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		Bitmap[] bitmaps = mBitmaps;
		if (bitmaps == null) {
			return false;
		}
		Rect[] rects = layout(bitmaps, mapView);
		for (int i = 0; i < rects.length; i++) {
			if (rects[i].contains(x, y)) {
				mListener.onClickedPopup(i);
				return true;
			}
		}
		return false;
	}

	private Rect[] layout(Bitmap[] bitmaps, MapView mapView) {
		int total = 0;
		for (Bitmap b : bitmaps) {
			total += b == null ? 0 : b.getWidth();
		}
		Point p = mapView.getProjection().toPixels(mPoint);
		int left = p.x - total / 2;
		int bottom = p.y - mYOffset;
		Rect[] rects = new Rect[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			int w = bitmaps[i] == null ? 0 : bitmaps[i].getWidth();
			int h = bitmaps[i] == null ? 0 : bitmaps[i].getHeight();
			rects[i] = new Rect(left, bottom - h, left + w, bottom);
			left += w;
		}
		return rects;
	}
}
