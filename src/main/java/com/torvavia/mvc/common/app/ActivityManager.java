package com.torvavia.mvc.common.app;

import java.util.Stack;

import android.app.Activity;

/**
 * keeps the created activities, so that the application can close them all on exit
 * 
 */
public class ActivityManager {

	private static ActivityManager instance = new ActivityManager();

	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getActivityManager() {
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// finished activities are dropped before the new one is kept
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		activities.push(activity);
	}

	public synchronized void popAllActivity() {
		while (!activities.isEmpty()) {
			activities.pop().finish();
		}
	}
}
