// Stand-in for the host engine's API: how an asynchronous activity hands back its result.
package com.tibco.bw.runtime;

import java.io.Serializable;

public interface AsyncActivityCompletionNotifier {

	/**
	 * The result: the output document, or the Throwable the job failed with.
	 */
	void setReady(Serializable result);
}
