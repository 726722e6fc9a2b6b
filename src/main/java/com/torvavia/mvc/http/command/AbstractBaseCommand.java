/*
 * Base for commands: holds the id, request, response, listener and terminated flag exposed through
 * the ICommand accessors. notifyListener turns a stored response into a single onSuccess or
 * onError call. Subclasses store the response before calling it, and setting terminated stops
 * delivery.
 */
package com.torvavia.mvc.http.command;

import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;

/**
 * base command: keeps the id, request, response and listener, and hands the response on
 * 
 */
public abstract class AbstractBaseCommand implements ICommand {

	/**
	 * -1 until an id is assigned; AbstractHttpCommand copies it into each Response.
	 */
	private int commandId = -1;

	private Request request;

	private Response response;

	private IResponseListener responseListener;

	private boolean terminated = false;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	@Override
	public void setRequest(Request request) {
		this.request = request;
	}

	@Override
	public Request getRequest() {
		return request;
	}

	@Override
	public void setResponse(Response response) {
		this.response = response;
	}

	@Override
	public Response getResponse() {
		return response;
	}

	@Override
	public void setResponseListener(IResponseListener listener) {
		this.responseListener = listener;
	}

	@Override
	public IResponseListener getResponseListener() {
		return responseListener;
	}

	@Override
	public boolean isTerminated() {
		return terminated;
	}

	@Override
	public void setTerminated(boolean terminated) {
		this.terminated = terminated;
	}

	/**
	 * hands the response to the listener, unless the command was terminated or dequeued
	 */
	protected void notifyListener() {
		// Read once into a local, so the listener that was checked is the one called.
		IResponseListener listener = responseListener;
		// Any of these ends silently; the response stays available through getResponse.
		if (isTerminated() || listener == null || response == null) {
			return;
		}
		if (response.isError()) {
			listener.onError(response);
		} else {
			listener.onSuccess(response);
		}
	}
}
