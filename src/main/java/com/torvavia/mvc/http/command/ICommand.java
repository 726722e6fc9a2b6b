/*
 * Contract for a unit of work that carries a request, a response and a response listener, runs
 * through execute(), and keeps a terminated flag. CommandQueueManager sets the request and
 * listener before it queues a command and clears the listener when it removes one.
 */
package com.torvavia.mvc.http.command;

import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;

/**
 * encapsulate request and response into command
 * 
 *
 */
public interface ICommand {
	
	void setRequest(Request requst);
	
	Request getRequest();
	
	void setResponse(Response response);
	
	Response getResponse();
	
	void setResponseListener(IResponseListener listener);
	
	IResponseListener getResponseListener();
	
	void execute();
	
	boolean isTerminated();
	
	void setTerminated(boolean terminated);
}
