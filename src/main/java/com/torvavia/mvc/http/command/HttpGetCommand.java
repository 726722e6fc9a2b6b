/*
 * Base for GET commands: there is no request body, the content type is JSON in UTF-8, an HTTP
 * error response goes to the superclass, and an exception gives a null error response.
 */
package com.torvavia.mvc.http.command;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * HTTP GET
 * 
 */
public abstract class HttpGetCommand extends AbstractHttpCommand {

	public HttpGetCommand(URI uri) {
		this.setURI(uri);
	}
	
	@Override
	protected String getBody() {
		return null;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}
	
	@Override
	protected Object getErrorResponse(HttpResponse response) {
		return super.getErrorResponse(response);
	}
	
	@Override
	protected Object getErrorResponse(Exception error) {
		// A failure raised as an exception produces no error object.
		return null;
	}

}
