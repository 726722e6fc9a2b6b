// Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content of a message, e.g. a web page. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;
}
