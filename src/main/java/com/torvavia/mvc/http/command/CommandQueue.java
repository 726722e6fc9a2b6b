package com.torvavia.mvc.http.command;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * the commands waiting for a worker thread
 * 
 */
public class CommandQueue {

	private final LinkedBlockingQueue<ICommand> queue = new LinkedBlockingQueue<ICommand>();

	public void enqueue(ICommand command) {
		queue.offer(command);
	}

	public void dequeue(ICommand command) {
		queue.remove(command);
	}

	/**
	 * waits for the next command; null when the waiting thread is interrupted
	 */
	public ICommand getNextCommand() {
		try {
			return queue.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void clear() {
		queue.clear();
	}
}
