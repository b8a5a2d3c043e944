package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * General JSON REST fault; it offers only the message-only constructors.
 */
public class JsonRestException extends JsonActivitiesExceptions{

	private static final long serialVersionUID = -1413216927688043786L;


	/**
	 * Instantiates a new JSON exception.
	 *
	 * @param <N> the generic type
	 * @param cxt the context
	 * @param msgBundle the localized message
	 */
	public <N> JsonRestException(ActivityContext<N> cxt, LocalizedMessage msgBundle)
	{
		super(cxt, msgBundle);
	}
	
	public <N> JsonRestException(EventSourceContext<N> cxt, LocalizedMessage msgBundle)
	{
		super(cxt, msgBundle);
	}


	/**
	 * Element name JSONRestException in the shared JSON namespace.
	 */
	@Override
	public QName getFaultElementQName()
	{
		return new QName(NAMESPACE, "JSONRestException");
	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.palette.restjson.runtime.exceptions.JsonActivitiesExceptions#appendFaultInfo(org.genxdm.ProcessingContext, java.lang.Object)
	 */
	@Override
	protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData) {

	}
}
