package com.solrano.kkou;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Robolectric's own shadow answers getCurrentActivity from a field of its own; here the real LocalActivityManager answers */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends org.robolectric.shadows.ShadowActivityGroup {

	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
