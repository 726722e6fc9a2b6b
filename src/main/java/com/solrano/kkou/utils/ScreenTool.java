/*
 * Reads the default display's pixel width and height through the activity's window manager and
 * copies them into a small mutable holder.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具。
 */
public class ScreenTool {

	/**
	 * Plain holder returned by getScreenPix; each call creates a new one, so changing it does not
	 * affect other callers.
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	/**
	 * 取当前屏幕的宽高（像素）。
	 */
	public static Screen getScreenPix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}
}
