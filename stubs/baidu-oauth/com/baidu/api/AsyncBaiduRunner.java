// Stand-in for the Baidu OAuth SDK's AsyncBaiduRunner: answers open API requests as the signed-in test account.
package com.baidu.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class AsyncBaiduRunner {

	/** The logged-in-user answer: the test account's uid, name and portrait key. */
	private static final String LOGGED_IN_USER = "{\"uid\":\"2000000001\",\"uname\":\"百度测试用户\",\"portrait\":\"test\"}";

	public interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onBaiduException(BaiduException e);
	}

	public AsyncBaiduRunner(Baidu baidu) {
	}

	/**
	 * Every request gets the logged-in-user answer, the only one the app asks for
	 * (passport/users/getLoggedInUser), on the main thread.
	 */
	public void request(String url, Bundle params, String httpMethod, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(LOGGED_IN_USER);
			}
		});
	}
}
