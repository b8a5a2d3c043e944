// Stand-in for the host engine's API: lets an asynchronous activity leave its job pending.
package com.tibco.bw.runtime;

public interface AsyncActivityController {

	/**
	 * @param timeout milliseconds the engine waits for the result
	 */
	AsyncActivityCompletionNotifier setPending(long timeout);
}
