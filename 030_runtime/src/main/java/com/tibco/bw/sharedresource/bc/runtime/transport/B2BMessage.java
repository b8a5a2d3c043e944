/*
 * Read-only view of a message: ids, process context, logger and owner name.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ProcessContext;

public interface B2BMessage<N> {
	String getId();
	String getTransactionId();
	ProcessContext<N> getProcessContext();
	ActivityLogger getActivityLogger();
	String getOwnerName();
}
