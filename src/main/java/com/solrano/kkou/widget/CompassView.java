/*
 * Image view that draws its picture rotated about the view centre by the last angle passed to
 * updateDirection, and redraws on each update.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 指南针：把图片（指针）绕视图中心旋转到 updateDirection 给出的角度。
 */
public class CompassView extends ImageView {
	private float mDirection;

	public CompassView(Context context) {
		this(context, null);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置指针角度（度，顺时针）并重绘。
	 */
	public void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save/restore limit the rotation to the image drawn by super.onDraw, so it does not build
		// up across frames.
		canvas.save();
		canvas.rotate(mDirection, getWidth() / 2.0f, getHeight() / 2.0f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
