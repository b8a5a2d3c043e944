/*
 * Lifecycle fault thrown by the BC connection shared resource and its factory, carrying a
 * LocalizedMessage and, through the two-argument constructor, an underlying cause.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.neo.localized.LocalizedMessage;

public class BcConnectionSharedRecourceException extends
		SharedResourceLifeCycleFault {

	private static final long serialVersionUID = 1920815793676906613L;

	public BcConnectionSharedRecourceException(LocalizedMessage message,
			Throwable throwable) {
		super(message, throwable);
	}

	public BcConnectionSharedRecourceException(LocalizedMessage message) {
		super(message);
	}

}
