// Stand-in for the WeChat SDK's IWXAPI: the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	/** The API level of the installed WeChat, 0 when there is none. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
