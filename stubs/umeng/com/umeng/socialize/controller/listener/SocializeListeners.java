// Stand-in for the Umeng Social SDK's SocializeListeners: the callbacks of UMSocialService.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/** Status code 200 means success. */
public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {

		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);

		/** value holds the signed-in account's "uid". */
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	public interface UMDataListener {

		void onStart();

		/** info holds "uid", "screen_name" and "profile_image_url". */
		void onComplete(int status, Map<String, Object> info);
	}

	public interface MulStatusListener {

		void onStart();

		void onComplete(MultiStatus multiStatus, int stCode, SocializeEntity entity);
	}

	public interface SocializeClientListener {

		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}
}
