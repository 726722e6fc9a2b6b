/*
 * Robolectric shadow in which isSdkSandboxActivityIntent always answers false, so every activity
 * start goes the ordinary way rather than through the SDK sandbox.
 */
package com.solrano.kkou;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ScreenManager's LocalActivityManager starts its screens through ActivityThread; no SDK sandbox here */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
