/*
 * Reports a failure as an activity fault that carries either a Throwable cause or a message and
 * code, with no HTTP response data. Both constructors set the payload at once to the bare fault
 * message element from the superclass, with no child elements added.
 */
package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * This class is used to handle any communication-related errors
 *
 */

public class HttpCommunicationException extends ActivityFault {

	private <N> N createHttpCommunicationErrorMessageElement(ProcessingContext<N> xmlProcessingContext) {

		// The two private helpers only chain to the superclass element factory, so the payload has
		// no extra content.
		return super.createFaultMessageElement(xmlProcessingContext);
	}

	private <N> N createErrorMessage(ProcessingContext<N> processingContext) {

		N exceptionData = createHttpCommunicationErrorMessageElement(processingContext);

		return exceptionData;
	}

	/**
	 * Constructor for HttpCommunicationException
	 * 
	 * @param activityContext
	 * @param localizedMessage
	 * @param eio
	 */
	public <N> HttpCommunicationException(ActivityContext<N> activityContext, LocalizedMessage localizedMessage,
			Throwable eio) {
		super(activityContext, localizedMessage, eio);
		// The payload is built inside the constructor from the activity context's XML processing
		// context, so it is ready as soon as the fault exists.
		setData(createErrorMessage(activityContext.getXMLProcessingContext()));
	}
	
	 public <N>HttpCommunicationException(ActivityContext<N> activityContext, String ErrMsg, String msgCode)
	  {
	    super(activityContext, ErrMsg, msgCode);
	    setData(createErrorMessage(activityContext.getXMLProcessingContext()));
	  }

	/**
	 * 
	 * @return QName
	 */
	@Override
	public QName getFaultElementQName() {

		// This is the fault element name the superclass uses for the message element.
		return new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpCommunicationException");
	}
}
