/*
 * Fault raised by the JSON transform activity, built from an activity or event source context and
 * a localized message, optionally with a cause. It names its fault element JSONTransformException
 * in the JSON activities exceptions namespace.
 */
package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

public class JsonTransformException extends JsonActivitiesExceptions {

	private static final long serialVersionUID = -1685475792601990642L;

	public <N> JsonTransformException(ActivityContext<N> activityContext,
			LocalizedMessage localizedMessage) {
		super(activityContext, localizedMessage);
		
	}
	
	public <N> JsonTransformException(EventSourceContext<N> eventContext,
			LocalizedMessage localizedMessage) {
		super(eventContext, localizedMessage);
	}

	public <N> JsonTransformException(ActivityContext<N> activityContext,
			LocalizedMessage localizedMessage,Throwable cause) {
		super(activityContext, localizedMessage, cause);
		
	}
	
	@Override
	 public QName getFaultElementQName() {
	  return new QName("http://schemas.tibco.com/bw/plugins/xml/5.0/JSONActivitiesExceptions", "JSONTransformException"); //$NON-NLS-1$ $NON-NLS-2$
	 }
	
	/**
	 * Left empty, so no extra detail is written into the fault data here.
	 */
	@Override
	protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData) {
	}

}
