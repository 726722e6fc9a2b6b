/*
 * ViewFlipper subclass that adds only constructors and an empty ViewSwitchListener interface, so
 * it flips pages exactly as ViewFlipper does.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 左右翻页的视图; FlowFlipper 指示它翻到的页
 */
public class FlowFlipperView extends ViewFlipper {

	public interface ViewSwitchListener {
	}

	public FlowFlipperView(Context context) {
		super(context);
	}

	public FlowFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
