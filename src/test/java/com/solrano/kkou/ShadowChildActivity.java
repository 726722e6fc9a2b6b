package com.solrano.kkou;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadow answers getParent from a field of its own, which stays null; here the
 * activity's real parent answers, i.e. ScreenManager for the screens its LocalActivityManager starts.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends org.robolectric.shadows.ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
