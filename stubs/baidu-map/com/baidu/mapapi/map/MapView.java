// Stand-in for the Baidu Map SDK's MapView: a plain view that keeps its overlays, pans on drags and hands taps on to them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * No tiles are drawn: a plain background with the overlays' markers on it. Screen and map
 * coordinates relate linearly, with the centre at the middle of the view and, at zoom level z,
 * 360 degrees spread over 256 * 2^z pixels on both axes.
 */
public class MapView extends View {

	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;
	private static final int BACKGROUND_COLOR = 0xFFEDEAE2;

	// 上海人民广场
	int mCenterLatE6 = 31230400;
	int mCenterLonE6 = 121473700;
	int mZoom = 12;

	/** Popups are not in getOverlays(); each one registers here when created. */
	final List<PopupOverlay> mPopups = new ArrayList<PopupOverlay>();

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final int mTouchSlop;

	/** A zoomToSpan asked for before the view had a size, applied once it has one. */
	private int mPendingLatSpanE6, mPendingLonSpanE6;

	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** This stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** Redraws; safe from any thread. */
	public void refresh() {
		postInvalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	/** Map microdegrees per screen pixel at the current zoom level. */
	double e6PerPixel() {
		return 360e6 / (256 * Math.pow(2, mZoom));
	}

	void setZoomLevel(int zoom) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mPendingLatSpanE6 = 0;
		mPendingLonSpanE6 = 0;
		postInvalidate();
	}

	void setCenterPoint(int latitudeE6, int longitudeE6) {
		mCenterLatE6 = latitudeE6;
		mCenterLonE6 = longitudeE6;
		postInvalidate();
	}

	/** Picks the closest zoom level at which both spans fit into the view. */
	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			mPendingLatSpanE6 = latSpanE6;
			mPendingLonSpanE6 = lonSpanE6;
			return;
		}
		double needed = Math.max((double) latSpanE6 / getHeight(), (double) lonSpanE6 / getWidth());
		if (needed > 0) {
			setZoomLevel((int) Math.floor(Math.log(360e6 / (256 * needed)) / Math.log(2)));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingLatSpanE6 > 0 || mPendingLonSpanE6 > 0) {
			zoomToSpan(mPendingLatSpanE6, mPendingLonSpanE6);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
		for (PopupOverlay popup : mPopups) {
			popup.draw(canvas, this);
		}
	}

	/** A drag pans the map; a touch that stays within the touch slop is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				double scale = e6PerPixel();
				setCenterPoint(mCenterLatE6 + (int) ((y - mLastY) * scale),
						mCenterLonE6 - (int) ((x - mLastX) * scale));
				mLastX = x;
				mLastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				dispatchTap((int) x, (int) y);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Shown popups come first, then the overlays from the topmost (last added) down. */
	private void dispatchTap(int x, int y) {
		for (PopupOverlay popup : mPopups) {
			if (popup.tap(x, y, this)) {
				return;
			}
		}
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).tap(x, y, this)) {
				return;
			}
		}
	}
}
