/*
 * Draws a centred row of evenly spaced dots sized from screen density, with one index highlighted.
 * Subclasses may override getDotCount, so onMeasure records the count it measured and onDraw asks
 * for a new layout when the count has changed. initIndicator sets both count and index and re-lays
 * out; scrollTo only repaints, and only when the index changes.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示：一排 count 个圆点，当前位置的点高亮，整排在视图中居中。
 * AdViewPagerIndicator、FlowFlipperIndicator 继承它，只换页数的来源。
 */
public class SimpleListIndicator extends View {
	private static final int ACTIVE_COLOR = 0xFFFFFFFF;
	private static final int INACTIVE_COLOR = 0x99888888;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private int mCount;
	private int mCurrent;
	/** 上次测量时的点数，点数变了要重新测量宽度 */
	private int mMeasuredCount = -1;

	public SimpleListIndicator(Context context) {
		this(context, null);
	}

	public SimpleListIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius 3dp and gap 6dp converted to pixels; at density 2 that is 6 px and 12 px.
		mRadius = 3 * density;
		mSpacing = 6 * density;
	}

	/**
	 * 设置点数和当前位置。
	 */
	public void initIndicator(int count, int current) {
		mCount = count;
		mCurrent = current;
		requestLayout();
		invalidate();
	}

	/**
	 * 高亮第 position 个点。
	 */
	public void scrollTo(int position) {
		if (mCurrent != position) {
			mCurrent = position;
			invalidate();
		}
	}

	protected int getDotCount() {
		return mCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getDotCount();
		mMeasuredCount = count;
		// count dots of diameter 2r plus count-1 gaps; max keeps a count of 0 at a width of just
		// the padding. Example: 4 dots, r=6, gap 12 gives 48 + 36 = 84 px plus padding.
		int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mSpacing)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getDotCount();
		// Catches a count change made without initIndicator, as when AdViewPagerIndicator reads it
		// from the pager; this frame still draws at the old width.
		if (count != mMeasuredCount) {
			requestLayout();
		}
		if (count <= 0) {
			return;
		}
		float rowWidth = count * 2 * mRadius + (count - 1) * mSpacing;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// x is the first dot's centre: left padding, plus half the space left beside the row, plus
		// one radius. An 84 px row in 100 px of content with r=6 gives x = padding + 8 + 6.
		float x = getPaddingLeft() + (contentWidth - rowWidth) / 2 + mRadius;
		float y = getPaddingTop() + contentHeight / 2.0f;
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 leaves every dot in the inactive colour.
			mPaint.setColor(i == mCurrent ? ACTIVE_COLOR : INACTIVE_COLOR);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}
}
