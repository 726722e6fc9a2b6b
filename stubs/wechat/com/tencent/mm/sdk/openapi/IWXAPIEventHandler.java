// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what WeChat sends back (nothing here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
}
