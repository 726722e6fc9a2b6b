// Stand-in for the Baidu OAuth SDK's AccessTokenManager: holds the access token of a Baidu client.
package com.baidu.api;

public class AccessTokenManager {

	private String mAccessToken;

	AccessTokenManager() {
	}

	void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/** null until a sign-in has completed, and again after clearAccessToken. */
	public String getAccessToken() {
		return mAccessToken;
	}
}
