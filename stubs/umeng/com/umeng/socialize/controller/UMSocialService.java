// Stand-in for the Umeng Social SDK's UMSocialService: sign-in, profile, share and follow answer as a signed-in test account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nothing goes over the network and no screen is shown: every request succeeds with status 200,
 * and the listeners hear onStart and then onComplete on the main thread. The test account of a
 * platform has the uid "test_" plus the platform name in lower case, e.g. "test_sina".
 */
public class UMSocialService {

	private static final int STATUS_OK = 200;
	private static final String TEST_SCREEN_NAME = "测试用户";

	private final SocializeConfig mConfig = new SocializeConfig();
	private final List<SnsPostListener> mPostListeners = new ArrayList<SnsPostListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** A registered listener hears every later share. */
	public void registerListener(SnsPostListener listener) {
		if (!mPostListeners.contains(listener)) {
			mPostListeners.add(listener);
		}
	}

	public void unregisterListener(SnsPostListener listener) {
		mPostListeners.remove(listener);
	}

	/** Shares go nowhere, so their text is not kept. */
	public void setShareContent(String content) {
	}

	/** Shares go nowhere, so their picture is not kept. */
	public void setShareImage(UMImage image) {
	}

	/**
	 * The registered listeners and the one passed (may be null) each hear the share once.
	 */
	public void directShare(Context context, final SHARE_MEDIA platform, SnsPostListener listener) {
		final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>(mPostListeners);
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : listeners) {
					l.onStart();
				}
				for (SnsPostListener l : listeners) {
					l.onComplete(platform, STATUS_OK, null);
				}
			}
		});
	}

	/** Signs in to the platform; from then on UMInfoAgent.isOauthed reports true for it. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				UMInfoAgent.setOauthed(platform, true);
				Bundle value = new Bundle();
				value.putString("uid", testUid(platform));
				listener.onComplete(value, platform);
			}
		});
	}

	/** Signs out of the platform at once; listener may be null. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeClientListener listener) {
		UMInfoAgent.setOauthed(platform, false);
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_OK, null);
			}
		});
	}

	/** Follows the accounts; each one gets status 200. */
	public void follow(Context context, SHARE_MEDIA platform, final MulStatusListener listener, String... uids) {
		final Map<String, Integer> children = new HashMap<String, Integer>();
		for (String uid : uids) {
			children.put(uid, STATUS_OK);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(new MultiStatus(children), STATUS_OK, null);
			}
		});
	}

	/** The test account's profile: "uid", "screen_name" and an empty "profile_image_url". */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final UMDataListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", testUid(platform));
				info.put("screen_name", TEST_SCREEN_NAME);
				info.put("profile_image_url", "");
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	private static String testUid(SHARE_MEDIA platform) {
		return "test_" + platform.name().toLowerCase(Locale.US);
	}
}
