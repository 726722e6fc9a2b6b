// Stand-in for the SlidingMenu library's SlidingMenu (with the app's setAdvertisement band): a menu behind the content, shown by sliding the content right.
package com.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The layout attributes viewAbove (content layout), viewBehind (menu layout) and behindOffset
 * (how much of the content stays visible while the menu shows; 60 dp if unset) build the two
 * views. A horizontal drag opens or closes the menu at once: to the right on the content opens
 * it (anywhere in TOUCHMODE_FULLSCREEN, only from the left margin in TOUCHMODE_MARGIN), to the
 * left closes it, and a tap on the visible strip of the content also closes it. No drag starts
 * inside the band given to setAdvertisement.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int DEFAULT_BEHIND_OFFSET_DP = 60;
	/** Width of the left edge that starts a drag in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;

	private final View mViewAbove;
	private final View mViewBehind;
	private final int mBehindOffset;
	private final int mMarginWidth;
	private final int mTouchSlop;

	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;
	private boolean mBehindShowing;
	private int mBandTop, mBandBottom;

	private float mDownX, mDownY;
	private boolean mCanDrag, mDragging, mTapToClose;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mBehindOffset = dimensionAttr(context, attrs, "behindOffset", (int) (DEFAULT_BEHIND_OFFSET_DP * density));
		mMarginWidth = (int) (MARGIN_DP * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		mViewBehind = inflater.inflate(layoutAttr(context, attrs, "viewBehind"), this, false);
		mViewAbove = inflater.inflate(layoutAttr(context, attrs, "viewAbove"), this, false);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind);
		addView(mViewAbove);
	}

	private static int layoutAttr(Context context, AttributeSet attrs, String name) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attrId(context, name) });
		int id = a.getResourceId(0, 0);
		a.recycle();
		return id;
	}

	private static int dimensionAttr(Context context, AttributeSet attrs, String name, int defValue) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attrId(context, name) });
		int value = a.getDimensionPixelSize(0, defValue);
		a.recycle();
		return value;
	}

	/** The attributes are the app's own, so they are looked up by name. */
	private static int attrId(Context context, String name) {
		return context.getResources().getIdentifier(name, "attr", context.getPackageName());
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		mTouchModeBehind = mode;
	}

	public void toggle() {
		if (mBehindShowing) {
			showAbove();
		} else {
			showBehind(true);
		}
	}

	/** Closes the menu. */
	public void showAbove() {
		showBehind(false);
	}

	public boolean isBehindShowing() {
		return mBehindShowing;
	}

	/**
	 * No drag starts between y = top and y = bottom (pixels in this view). (0, 0), or any bottom
	 * not below top, means no band.
	 */
	public void setAdvertisement(int top, int bottom) {
		mBandTop = top;
		mBandBottom = bottom;
	}

	private void showBehind(boolean show) {
		mBehindShowing = show;
		mViewBehind.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mViewBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), exactHeight);
		mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		mViewBehind.layout(0, 0, Math.max(0, width - mBehindOffset), height);
		int left = mBehindShowing ? Math.max(0, width - mBehindOffset) : 0;
		mViewAbove.layout(left, 0, left + width, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return mTapToClose;
		case MotionEvent.ACTION_MOVE:
			return checkDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return mCanDrag || mTapToClose;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging || mTapToClose) {
				toggle();
			}
			mDragging = false;
			mTapToClose = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mTapToClose = false;
			return true;
		default:
			return false;
		}
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		boolean onContent = mDownX >= mViewAbove.getLeft();
		mTapToClose = mBehindShowing && onContent;
		boolean inBand = mBandBottom > mBandTop && mDownY >= mBandTop && mDownY <= mBandBottom;
		if (inBand) {
			mCanDrag = false;
		} else if (mBehindShowing) {
			mCanDrag = onContent || mTouchModeBehind == TOUCHMODE_FULLSCREEN;
		} else {
			mCanDrag = mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mMarginWidth;
		}
	}

	/** A drag is a move past the touch slop, more sideways than up or down, towards the other state. */
	private boolean checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (!mDragging && mCanDrag && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
				&& (mBehindShowing ? dx < 0 : dx > 0)) {
			mDragging = true;
		}
		return mDragging;
	}
}
