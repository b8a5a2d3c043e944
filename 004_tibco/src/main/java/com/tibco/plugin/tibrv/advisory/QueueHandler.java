/*
 * Runs a thread that dispatches a Rendezvous queue in a loop, which calls the AdvisoryListener
 * callback for each event, until stopQueue clears the running flag.
 */
package com.tibco.plugin.tibrv.advisory;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvQueue;

public class QueueHandler extends Thread {

	TibrvQueue queue;

	AdvisoryListener listener;

	boolean running = true;

	public QueueHandler(TibrvQueue queue, AdvisoryListener listener) {
		this.queue = queue;
		this.listener = listener;
		start();
	}

	public void run() {
		while (running) {
			try {
				// Exceptions other than TibrvException code 62 are passed to the listener, and the
				// loop keeps running in either case.
				queue.dispatch();
			} catch (Exception e) {
				// error 62 is not reported
				if (e instanceof TibrvException
						&& ((TibrvException) e).error == 62) {
					continue;
				}
				listener.reportQueueError(e);
			}
		}
	}

	public void stopQueue() {

		running = false;
	}

}
