/*
 * Starter event context whose finished and failed callbacks ignore the result and fault nodes.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.xml.datamodel.XiNode;

public class FBEventContext extends StarterEventContext {
	@Override
	public void finished(XiNode result) {

	}

	@Override
	public void failed(XiNode fault) {

	}
}
