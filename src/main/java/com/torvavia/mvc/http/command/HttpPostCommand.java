/*
 * Base for commands that send a body. onBeforeExecute attaches the result of getBody() to the
 * request before it runs. A ByteArrayEntity body is sent as image/png, and any other body is read
 * as a String and sent as UTF-8 text.
 */
package com.torvavia.mvc.http.command;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * HTTP POST
 * 
 */
public abstract class HttpPostCommand extends AbstractHttpCommand {

	protected HttpPostCommand(URI uri) {
		this.setURI(uri);
	}
	
	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}
	
	@Override
	protected void onBeforeExecute(HttpRequestBase request) {
		if(this.getBody() != null) {
			// In this branch the request is cast to HttpPut, so a byte body needs an HttpPut
			// request or the cast throws ClassCastException.
			if(this.getBody() instanceof ByteArrayEntity){
				ByteArrayEntity bodyData = (ByteArrayEntity) this.getBody();
				((HttpPut)request).setEntity(bodyData);
				Header header = new BasicHeader("Content-Type", "image/png");
				((HttpPut)request).addHeader(header);
			}else{
				// Any body that is not a ByteArrayEntity must be a String, or this cast throws
				// ClassCastException.
				String post_body = (String)this.getBody();
				// TextUtils.isEmpty is true for null and for "", so an empty string leaves the
				// request with no entity.
				if (!TextUtils.isEmpty(post_body)) {
					HttpEntity bodyData = null;
					try {
						bodyData = new StringEntity(post_body, "UTF-8");
					} catch (java.nio.charset.UnsupportedCharsetException e) {
						// If the charset is rejected, bodyData stays null and the request's entity
						// is set to null.
						e.printStackTrace();
					}
					((HttpEntityEnclosingRequestBase) request).setEntity(bodyData);
				}
			}
		}
	}
	
	@Override
	protected Object getErrorResponse(HttpResponse response) {
		return super.getErrorResponse(response);
	}
	
	@Override
	protected Object getErrorResponse(Exception error) {
		// A failure raised as an exception produces no error object, the same as in the GET
		// command.
		return null;
	}
}
