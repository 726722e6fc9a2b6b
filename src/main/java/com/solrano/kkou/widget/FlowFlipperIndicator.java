package com.solrano.kkou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowFlipperView 的圆点指示：每个子页一个点；拖动时高亮最接近的一页，翻页后高亮新页。
 */
public class FlowFlipperIndicator extends SimpleListIndicator implements FlowFlipper {
	private FlowFlipperView mViewFlow;

	public FlowFlipperIndicator(Context context) {
		this(context, null);
	}

	public FlowFlipperIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(FlowFlipperView viewflow) {
		mViewFlow = viewflow;
		initIndicator(viewflow.getChildCount(), viewflow.getCurrentScreen());
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int width = mViewFlow != null ? mViewFlow.getWidth() : 0;
		if (width > 0) {
			scrollTo((h + width / 2) / width);
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		scrollTo(position);
	}

	@Override
	protected int getDotCount() {
		return mViewFlow != null ? mViewFlow.getChildCount() : 0;
	}
}
