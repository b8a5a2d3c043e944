/*
 * Lifecycle fault for the Oozie shared resource that carries a localized message and, optionally,
 * its cause; the factory's create throws it on any build failure.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.neo.localized.LocalizedMessage;

public class OozieSRException extends SharedResourceLifeCycleFault {

	private static final long serialVersionUID = 1L;

	public OozieSRException(final LocalizedMessage msg, Throwable e) {

		super(msg,e);

	}

	public OozieSRException(final LocalizedMessage msg)
	{
		super(msg);
	}
}
