package com.tibco.bw.palette.pdf.runtime.exception;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.LocalizedMessage;

/**
 * Activity fault of the PDF palette; the context ties the fault to the activity that raised it.
 */
public class PDFPluginRuntimeException extends ActivityFault {

	/**
	 * Fixed so faults serialized with this value still deserialize; change it only when the
	 * serialized form of the class changes.
	 */
	private static final long serialVersionUID = 4127843541702367321L;

	public <N> PDFPluginRuntimeException(ActivityContext<N> activityContext, LocalizedMessage message) {
		super(activityContext, message);
	}

	public <N> PDFPluginRuntimeException(ActivityContext<N> activityContext, LocalizedMessage message, Throwable cause) {
		super(activityContext, message, cause);
	}
}
