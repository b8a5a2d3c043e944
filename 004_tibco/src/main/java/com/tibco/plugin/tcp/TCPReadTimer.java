/*
 * Tracks how much of a read timeout is left, measured from when the timer was built.
 * getRemainingTime returns the remaining milliseconds, returns 0 when no limit is set, or throws
 * once the time is used up.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;

public class TCPReadTimer {
	int timeoutMillis = 0;
	long startTime;
	ActivityContext context;

	public TCPReadTimer(int timeoutMillis, ActivityContext context) {
		super();
		this.timeoutMillis = timeoutMillis;
		this.startTime = System.currentTimeMillis();
		this.context = context;
	}

	int getRemainingTime() throws TCPPluginException {
		if (timeoutMillis == 0) {
			traceMessage("Infinite timeout set");
			return 0;
		}
		long runningTime = System.currentTimeMillis() - startTime;
		// Example: with a 5000 ms timeout and 1200 ms elapsed, 3800 is returned. At 5000 ms or
		// later the result is 0 or less, and the call throws.
		int remainingTime = timeoutMillis - (int) runningTime;
		traceMessage("Time remaining = " + remainingTime + " millis.");
		
		if (remainingTime <= 0) {
			throw new TCPPluginException("BW-TCP-100021");
		} else {
			return remainingTime;
		}
	}

	private void traceMessage(String message) {
		if (context != null) {
			if (context.isTracing()) {
				context.trace(message);
			}
		}
	}
}
