// Stand-in for the host engine's API: what the engine tells a process starter about itself.
package com.tibco.bw.runtime;

import org.genxdm.ProcessingContext;

public interface EventSourceContext<N> {

	ProcessingContext<N> getXMLProcessingContext();

	String getEventSourceName();

	String getProcessName();

	/** The element of the starter's output. */
	org.genxdm.xs.components.ElementDefinition getEventSourceOutputType();

	/** Starts a job with the event's output, keeping its context. */
	void newEvent(N output, EventContext<N> eventContext);

	/** Reports a fault instead of an event. */
	void newEvent(EventSourceFault fault);

	void registerModuleProperty(String name);

	String getModuleProperty(String name) throws ModulePropertyNotFoundException, ModulePropertyNotRegisteredException;
}
