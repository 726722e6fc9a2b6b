/*
 * ViewPager that advances its pages on a timer: a Handler reposts tTask every rotate_period ms,
 * and each run moves to the next page unless the pager was touched within that period. The
 * page-change listener installed in the constructor keeps currentpage and the optional indicator
 * in step with swipes, so the timer continues from the page the user left. Attaching to the window
 * starts the posts again and detaching cancels them.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.TimerTask;

// 自动切换图片ViewPager
public class AdViewPager extends ViewPager {
	private long rotate_period = 5000; // 轮播间隔时间
	/**
	 * Set on each DOWN or MOVE. The starting value of -1 lets the very first tick advance.
	 */
	private long lastTouchTime = -1;
	private AdViewPagerIndicator mIndicator;
	private int currentpage = 0; // 当前是第几张page

	public int getCount() {
		return getAdapter() != null ? getAdapter().getCount() : 0;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		setAdapter(adapter, true);
	}

	public void setAdapter(PagerAdapter adapter, boolean isAutoScroll) {
		if (adapter != null) {
			super.setAdapter(adapter);
			// A null adapter is ignored entirely, which leaves the previous adapter and timer
			// state in place.
			turnAutoScrolling(isAutoScroll);
		}
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new GuidePageChangeListener());
	}

	public AdViewPager(Context context) {
		this(context, null);
	}

	public void setAdViewPagerIndicator(AdViewPagerIndicator pageIndicator) {
		mIndicator = pageIndicator;
		mIndicator.setViewPager(this);
	}

	/**
	 * 开启/停止 自动翻页
	 */
	public void turnAutoScrolling(boolean isTurnAuto) {
		autoScrolling = isTurnAuto;
		// The Handler is created on first use and bound to the calling thread's Looper, so tTask
		// runs on that thread.
		if (handler == null) {
			handler = new Handler();
		}
		if (isTurnAuto) {
			// Removing before posting keeps at most one pending tTask from this path, so repeated
			// calls do not speed up rotation.
			handler.removeCallbacks(tTask);
			handler.postDelayed(tTask, rotate_period);
		} else {
			handler.removeCallbacks(tTask);
		}
	}

	/**
	 * Used as a Runnable for the Handler; this class never schedules it on a Timer.
	 */
	TimerTask tTask = new TimerTask() {

		@Override
		public void run() {
			long ct = System.currentTimeMillis();
			if (getCount() > 1 && ct - lastTouchTime > rotate_period) {
				// Wraps after the last page: with 3 pages and currentpage 2, it becomes -1 and
				// then 0.
				if (currentpage >= getCount() - 1) {
					currentpage = -1;
				}
				currentpage++;
				setCurrentItem(currentpage);
			}
			// Reposts even when it skipped a page, so rotation resumes once touches stop.
			handler.postDelayed(this, rotate_period);
		}
	};
	private Handler handler;
	private boolean autoScrolling = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScrolling) {
			turnAutoScrolling(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// autoScrolling is left unchanged, so a pager that is attached again restarts rotation.
		if (handler != null) {
			handler.removeCallbacks(tTask);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			lastTouchTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			currentpage = pos;
			if (mIndicator != null) {
				mIndicator.setCurrentPage(pos);
			}
		}
	}
}
