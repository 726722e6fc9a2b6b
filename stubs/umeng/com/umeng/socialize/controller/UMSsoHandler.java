// Stand-in for the Umeng Social SDK's UMSsoHandler: takes the result of a single-sign-on screen (none is opened here).
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
