/*
 * Dot indicator for FlowFlipperView that adds nothing to SimpleListIndicator; callers set the
 * count and position through initIndicator and scrollTo.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FlowFlipperView 的圆点指示
 */
public class FlowFlipperIndicator extends SimpleListIndicator {

	public FlowFlipperIndicator(Context context) {
		super(context);
	}

	public FlowFlipperIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
