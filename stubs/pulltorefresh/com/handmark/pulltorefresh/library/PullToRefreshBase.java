// Stand-in for Android-PullToRefresh's PullToRefreshBase: a list with a header that a downward pull at its top refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header and the list. A drag that starts while the list shows
 * its first row at the top and ends at least 60 dp lower is a pull: the header appears and the
 * listener is called. The header stays until onRefreshComplete(); meanwhile further pulls are
 * ignored.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	private static final int PULL_DISTANCE_DP = 60;
	private static final int HEADER_PADDING_DP = 10;

	public interface OnRefreshListener<V extends AbsListView> {

		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Only pulls down happen here; onPullUpToRefresh is never called. */
	public interface OnRefreshListener2<V extends AbsListView> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final Header mHeader;
	private final float mPullDistance;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mPullArmed;
	private float mPullStartY;

	/**
	 * The list is created with the same attributes, so list attributes in the layout (numColumns,
	 * divider, ...) reach it. It drops the id and visibility, which belong to this wrapper, and
	 * the wrapper drops its padding, which then belongs to the list.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0);
		float density = context.getResources().getDisplayMetrics().density;
		mPullDistance = PULL_DISTANCE_DP * density;

		mHeader = new Header(context, (int) (HEADER_PADDING_DP * density));
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	/** Watches the gesture on its way to the list, which still gets every event. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPullStartY = ev.getY();
			mPullArmed = !mRefreshing && isAtTop();
			break;
		case MotionEvent.ACTION_UP:
			if (mPullArmed && ev.getY() - mPullStartY >= mPullDistance && isAtTop()) {
				startRefresh();
			}
			mPullArmed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPullArmed = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		T list = mRefreshableView;
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop());
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeader.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/** The header: "正在刷新…" and, once set, the last-updated label under it. */
	private static class Header extends TextView implements ILoadingLayout {

		private static final String REFRESHING = "正在刷新…";
		private static final String LAST_UPDATED = "最近更新：";

		Header(Context context, int padding) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(padding, padding, padding, padding);
			setText(REFRESHING);
			setVisibility(View.GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			setText(label == null ? REFRESHING : REFRESHING + "\n" + LAST_UPDATED + label);
		}
	}
}
