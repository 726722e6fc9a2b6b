package com.solrano.kkou;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadow answers getParent from a field of its own, which ScreenManager's
 * LocalActivityManager never sets; here the activity's real parent (ScreenManager for its tabs)
 * answers.
 */
@Implements(Activity.class)
public class ShadowTabActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
