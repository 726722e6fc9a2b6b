package com.solrano.kkou;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadow answers getParent from a field of its own; here a screen that
 * ScreenManager's LocalActivityManager started gets the parent that Android gave it.
 */
@Implements(Activity.class)
public class ShadowTabActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
