package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息. An empty id means not logged in.
 */
public class UserInfo {
	String id;
	String userName;
	String nickname;
	String portraitURL;

	public UserInfo() {
	}

	/**
	 * Parses the login answer {"id", "userName", "nickname", "portraitURL"}; a missing key gives
	 * "". A body that is not JSON leaves every field null.
	 */
	public UserInfo(String response) {
		try {
			JSONObject json = new JSONObject(response);
			id = JSONUtils.getString(json, "id");
			userName = JSONUtils.getString(json, "userName");
			nickname = JSONUtils.getString(json, "nickname");
			portraitURL = JSONUtils.getString(json, "portraitURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortraitURL() {
		return portraitURL;
	}

	public void setPortraitURL(String portraitURL) {
		this.portraitURL = portraitURL;
	}
}
