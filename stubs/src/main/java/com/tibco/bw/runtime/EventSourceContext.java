// Stand-in for the host engine's API: what the engine tells a process starter about itself.
package com.tibco.bw.runtime;

import org.genxdm.ProcessingContext;

public interface EventSourceContext<N> {

	ProcessingContext<N> getXMLProcessingContext();
}
