/*
 * Receives a FlowFlipperView, its view-switch events and its scroll offsets.
 */
package com.solrano.kkou.widget;

public interface FlowFlipper extends FlowFlipperView.ViewSwitchListener {
	void setViewFlow(FlowFlipperView viewflow);

	void onScrolled(int h, int v, int oldh, int oldv);
}
