// Stand-in for the Umeng Social SDK's SHARE_MEDIA: the platforms the app signs in to and shares on.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA,
	TENCENT
}
