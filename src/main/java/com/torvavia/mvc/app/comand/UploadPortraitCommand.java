/*
 * Sends a portrait image as the raw body of a PUT request to the user image endpoint. It returns
 * the server's reply text, or null when the reply is empty. No URL parameters or content type are
 * supplied, and getBody wraps the bytes given to the constructor.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;

public class UploadPortraitCommand extends HttpPostCommand {

	public static final String URL = Config.getBaseURL()
			+ "/user/v1/updateuserimg";

	private byte[] photoBytes;

	public UploadPortraitCommand(byte[] photoBytes, int id) {
		super(URI.create(URL));
		setCommandId(id);
		this.photoBytes = photoBytes;
		setHttpMode(HttpMode.PUT);
	}

	@Override
	protected String getContentType() {
		return null;
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		String strRet = (String) super.getSuccessResponse(response);

		return TextUtils.isEmpty(strRet) ? null : strRet;
	}

	@Override
	protected Object getBody() {
		// A null byte array gives a null body.
		ByteArrayEntity byteArrayEntity = null;
		if( photoBytes != null ){
			byteArrayEntity  = new ByteArrayEntity(photoBytes);
		}
		return byteArrayEntity;
	}

}
