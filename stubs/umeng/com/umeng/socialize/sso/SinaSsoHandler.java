// Stand-in for the Umeng Social SDK's SinaSsoHandler: single sign-on through the Sina Weibo app (not used here).
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
