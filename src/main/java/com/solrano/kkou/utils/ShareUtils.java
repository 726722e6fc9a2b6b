/*
 * Opens the system chooser to share a plain-text message, so the user picks which app receives it.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享。
 */
public class ShareUtils {

	/**
	 * 以 text/plain 打开系统的分享选择框，title 为选择框标题。
	 */
	public static void share(Activity context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapping in createChooser shows the picker with the given title on every share instead
		// of going to a remembered default app.
		context.startActivity(Intent.createChooser(intent, title));
	}
}
