package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AESubscriberActivity;

/** A subscriber of the adapter activities over one transport: it hands each message to its starter. */
public interface AESubscriber {
	/**
	 * Called before setAEEventSource and activate, as AERPCServerMember does.
	 */
	void init(EventSourceContext context) throws Exception;

	void setAEEventSource(AESubscriberActivity source);

	void addListener(EngineContext context);

	void activate() throws AEException;

	void deactivate() throws AEException;

	void destroy();
}
