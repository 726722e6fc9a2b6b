// Stand-in for the Baidu Map SDK's ItemizedOverlay: a list of markers that hands taps on to onTap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is drawn with the default marker, its bottom centre on the item's point. A tap on a
 * marker calls onTap(index), index being the item's place in the order of addItem calls; a tap
 * anywhere else calls onTap(GeoPoint, MapView).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** Marker size in dp when the drawable has no size of its own. */
	private static final int FALLBACK_MARKER_DP = 24;

	protected MapView mMapView;

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public void removeItem(Item item) {
		mItems.remove(item);
	}

	public void removeAll() {
		mItems.clear();
	}

	protected Item createItem(int i) {
		return mItems.get(i);
	}

	public int size() {
		return mItems.size();
	}

	/** Called with the index of the tapped item. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called for a tap that hit no item. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mDefaultMarker == null) {
			return;
		}
		for (Item item : mItems) {
			mDefaultMarker.setBounds(markerBounds(item, mapView));
			mDefaultMarker.draw(canvas);
		}
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		// The last added marker is drawn on top, so it is hit first.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (markerBounds(mItems.get(i), mapView).contains(x, y)) {
				return onTap(i);
			}
		}
		return onTap(mapView.getProjection().fromPixels(x, y), mapView);
	}

	private Rect markerBounds(Item item, MapView mapView) {
		Point p = mapView.getProjection().toPixels(item.getPoint());
		int fallback = (int) (FALLBACK_MARKER_DP * mapView.getResources().getDisplayMetrics().density);
		int w = mDefaultMarker != null && mDefaultMarker.getIntrinsicWidth() > 0 ? mDefaultMarker.getIntrinsicWidth() : fallback;
		int h = mDefaultMarker != null && mDefaultMarker.getIntrinsicHeight() > 0 ? mDefaultMarker.getIntrinsicHeight() : fallback;
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}
}
