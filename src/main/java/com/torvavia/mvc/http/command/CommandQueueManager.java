/*
 * Singleton that owns one CommandQueue and starts the shared ThreadPool. initialize() must run
 * before enqueueCommand, dequeueCommand, getNextCommand or clear, because until then queue is null
 * and those calls throw NullPointerException. enqueueCommand attaches the request and listener to
 * a command before queueing it, and dequeueCommand detaches the listener before removing it.
 * shutdown() clears the queue, stops the pool and resets the flag, so a later initialize() builds
 * a new queue.
 */
package com.torvavia.mvc.http.command;

import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;

/**
 * request and response queue manager
 * 
 */
public final class CommandQueueManager {

	private static CommandQueueManager instance = new CommandQueueManager();
	
	private CommandQueue queue;
	
	private ThreadPool pool;
	
	/**
	 * Guards initialize() and shutdown(), so repeated calls to either have no effect until the
	 * other one has run.
	 */
	private boolean initialized = false;
	
	private CommandQueueManager() {
		
	}
	
	public static CommandQueueManager getInstance() {
		return instance;
	}
	
	public void initialize() {
		if(!initialized) {
			queue = new CommandQueue();
			pool = ThreadPool.getInstance();
			pool.start();
			initialized = true;
		}
	}
	
	public void enqueueCommand(ICommand command, Request request, IResponseListener listener) {
		if(command != null) {
			command.setRequest(request);
			command.setResponseListener(listener);
			// getInstance() is static and always returns the same singleton, so this call goes to
			// the current object.
			this.getInstance().enqueue(command);
		}
	}
	
	public void dequeueCommand(ICommand command) {
		if(command != null) {
			// The listener is cleared first, so the removed command no longer refers to the
			// caller's listener.
			command.setResponseListener(null);
			this.getInstance().dequeue(command);
		}
	}
	
	public ICommand getNextCommand() {
		ICommand result = null;
		result = queue.getNextCommand();
		return result;
	}
	
	private void enqueue(ICommand command) {
		queue.enqueue(command);
	}
	
	private void dequeue(ICommand command) {
		queue.dequeue(command);
	}
	
	public void clear() {
		queue.clear();
	}
	
	public void shutdown() {
		if(initialized) {
			queue.clear();
			pool.shutdown();
			initialized = false;
		}
	}
}
