package com.tibco.bw.palette.gson.runtime.fault;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import org.genxdm.ProcessingContext;

/**
 * Base of the GSON activity faults: the fault carries its message and code; each fault names its
 * element (getFaultElementQName) and fills it (buildFault).
 */
public abstract class GSONActivityBaseException extends ActivityFault {

	private static final long serialVersionUID = 1L;

	public <N> GSONActivityBaseException(ActivityContext<N> activityContext, Integer code, BundleMessage message) {
		// A null code stays null; otherwise it is passed as its decimal string, 500001 giving
		// "500001".
		super(activityContext, new LocalizedMessage(message), code == null ? null : String.valueOf(code), null, null);
	}

	/**
	 * Builds the fault element and hands it to setData.
	 */
	public abstract <N> void buildFault(ProcessingContext<N> pcx);
}
