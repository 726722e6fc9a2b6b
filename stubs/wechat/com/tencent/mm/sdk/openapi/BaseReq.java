// Stand-in for the WeChat SDK's BaseReq: a request to WeChat, tagged with a transaction id.
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	public String transaction;
}
