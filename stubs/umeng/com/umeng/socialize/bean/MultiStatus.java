// Stand-in for the Umeng Social SDK's MultiStatus: the status code of each account in a follow request.
package com.umeng.socialize.bean;

import java.util.Map;

public class MultiStatus {

	private final Map<String, Integer> mChildren;

	public MultiStatus(Map<String, Integer> children) {
		mChildren = children;
	}

	/** Account uid to status code. */
	public Map<String, Integer> getAllChildren() {
		return mChildren;
	}
}
