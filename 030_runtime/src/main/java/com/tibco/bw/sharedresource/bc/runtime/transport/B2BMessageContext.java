/*
 * Lets a receiver confirm a delivered message or release it unconfirmed.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

public interface B2BMessageContext {
	void confirm() throws Exception;

	void release();

}
