// Stand-in for the host engine's API: the context of the job that runs an activity.
package com.tibco.bw.runtime;

import org.genxdm.ProcessingContext;

public interface ProcessContext<N> {

	ProcessingContext<N> getXMLProcessingContext();
}
