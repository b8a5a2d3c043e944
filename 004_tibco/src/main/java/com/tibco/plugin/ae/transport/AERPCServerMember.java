package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.ae.AEEventSourceContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AERPCServerActivity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;

/**
 * The server side of one operation of an adapter request-response service: a subscriber on the
 * service's transport whose requests start the server activity's jobs.
 */
public class AERPCServerMember {
	private final AERPCServerActivity activity;
	private final AESubscriber subscriber;
	private final String opName;

	public AERPCServerMember(XiNode config, String name, String opClass, String opName, SmNamespaceProvider schemas,
			SmElement request, AERPCServerActivity activity) throws Exception {
		this.activity = activity;
		this.opName = opName;
		// The subscriber gets the activity's event source context before the activity is made its
		// source.
		this.subscriber = AETransportFactory.createAESubscriber(config, name);
		subscriber.init(activity.getEventSourceContext());
		subscriber.setAEEventSource(activity);
	}

	public String getOpName() {
		return opName;
	}

	public void addListener(EngineContext context) {
		subscriber.addListener(context);
	}

	public void activate() throws AEException {
		subscriber.activate();
	}

	public void deactivate() throws AEException {
		subscriber.deactivate();
	}

	/** A request for this operation starts a job of the server activity. */
	public void newMessage(AEEventSourceContext request) {
		// Requests handed on by an AERPCServerGroup land here too. The job starts on this
		// activity's own event source context.
		activity.getEventSourceContext().newEvent(null, request);
	}

	/**
	 * Only the subscriber is destroyed; the activity is left as it is.
	 */
	public void destroy() {
		subscriber.destroy();
	}
}
