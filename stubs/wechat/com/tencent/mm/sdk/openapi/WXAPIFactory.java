// Stand-in for the WeChat SDK's WXAPIFactory: hands out a WeChat handle that reports WeChat as not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NotInstalled();
	}

	/** Every request fails, since there is no WeChat to take it. */
	private static class NotInstalled implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
