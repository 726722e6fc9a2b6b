// Stand-in for the Umeng Social SDK's UMInfoAgent: tells whether a platform has been signed in to.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/** Sign-ins are kept in memory for the life of the process; none at start. */
public class UMInfoAgent {

	private static final Set<SHARE_MEDIA> sOauthed = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return sOauthed.contains(platform);
	}

	static synchronized void setOauthed(SHARE_MEDIA platform, boolean oauthed) {
		if (oauthed) {
			sOauthed.add(platform);
		} else {
			sOauthed.remove(platform);
		}
	}
}
