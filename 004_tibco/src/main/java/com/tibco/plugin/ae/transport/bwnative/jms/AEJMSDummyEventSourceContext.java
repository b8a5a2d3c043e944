/*
 * Event source context that passes each new event to an AERPCServerGroup and otherwise reports
 * empty values: zero counts and flow limit, tracing off, ignored trace calls, and null engine
 * context, process model name and description.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.ae.AEEventSourceContext;
import com.tibco.plugin.ae.transport.AERPCServerGroup;
import com.tibco.xml.datamodel.XiNode;

public class AEJMSDummyEventSourceContext implements EventSourceContext {


	AERPCServerGroup serverGroup = null;

	public AEJMSDummyEventSourceContext(AERPCServerGroup serverGroup) {
		this.serverGroup = serverGroup;
		
	}
	public int getCurrentProcessCount() {
		
		return 0;
	}

	public int getFlowLimit() {
		
		return 0;
	}

	public boolean isTracing() {
		
		return false;
	}

	public void newEvent(XiNode inputdata, Object context) {
		
		// The context must be an AEEventSourceContext or the cast throws; inputdata is ignored.
		serverGroup.newMessage((AEEventSourceContext)context);
	}

	public void trace(String message) {
		
		
	}

	public void trace(TraceMessageBW message) {
		
		
	}
	@Override
	public EngineContext getEngineContext() {
		return null;
	}
	@Override
	public String getProcessModelName() {
		return null;
	}
	@Override
	public String getDescription() {
		return null;
	}

}
