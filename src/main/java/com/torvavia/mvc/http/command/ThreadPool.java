/*
 * Keeps four daemon worker threads that each loop, taking commands from CommandQueueManager and
 * running them, until interrupted. start does nothing while workers exist; shutdown interrupts
 * them and empties the list, so a later start creates a fresh set. Both methods lock the
 * singleton.
 */
package com.torvavia.mvc.http.command;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

/**
 * worker threads that take commands from CommandQueueManager and execute them
 * 
 */
public class ThreadPool {

	private static final String TAG = "ThreadPool";

	private static final int WORKER_COUNT = 4;

	private static ThreadPool instance = new ThreadPool();

	private final List<Thread> workers = new ArrayList<Thread>();

	private ThreadPool() {
	}

	public static ThreadPool getInstance() {
		return instance;
	}

	public synchronized void start() {
		if (!workers.isEmpty()) {
			return;
		}
		for (int i = 0; i < WORKER_COUNT; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						ICommand command = CommandQueueManager.getInstance().getNextCommand();
						// A null command is skipped; the interrupt check at the loop head then
						// decides whether the worker stops.
						if (command == null) {
							continue;
						}
						try {
							command.execute();
						} catch (RuntimeException e) {
							Log.e(TAG, "command failed", e);
						}
					}
				}
			}, "command-worker-" + i);
			worker.setDaemon(true);
			workers.add(worker);
			worker.start();
		}
	}

	public synchronized void shutdown() {
		for (Thread worker : workers) {
			worker.interrupt();
		}
		workers.clear();
	}
}
