// Stand-in for the Umeng Social SDK's UMShareMsg: text, title and picture of a share.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class UMShareMsg {

	public String mText;
	public String mWeiBoId;
	public UMLocation mLocation;

	private UMImage mMedia;

	public void setMediaData(UMImage media) {
		mMedia = media;
	}

	/** null when no picture was set. */
	public UMImage getMedia() {
		return mMedia;
	}
}
