// Stand-in for the Baidu OAuth SDK's Baidu client: sign-in always succeeds as a test account.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Baidu {

	private static final String TEST_ACCESS_TOKEN = "test-access-token";

	private final AccessTokenManager mAccessTokenManager = new AccessTokenManager();

	public Baidu(String clientId, Context context) {
	}

	/** Signs in without showing a page; the listener hears onComplete on the main thread. */
	public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin,
			final BaiduDialog.BaiduDialogListener listener) {
		mAccessTokenManager.setAccessToken(TEST_ACCESS_TOKEN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", TEST_ACCESS_TOKEN);
				listener.onComplete(values);
			}
		});
	}

	public AccessTokenManager getAccessTokenManager() {
		return mAccessTokenManager;
	}

	public void clearAccessToken() {
		mAccessTokenManager.setAccessToken(null);
	}
}
