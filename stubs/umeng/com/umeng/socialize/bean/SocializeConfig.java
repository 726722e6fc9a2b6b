// Stand-in for the Umeng Social SDK's SocializeConfig: the settings of a UMSocialService.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

public class SocializeConfig {

	private UMSsoHandler mSinaSsoHandler;

	public void setSinaSsoHandler(SinaSsoHandler handler) {
		mSinaSsoHandler = handler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return mSinaSsoHandler;
	}

	/** No place is attached to shares by this stand-in either way. */
	public void setDefaultShareLocation(boolean on) {
	}
}
