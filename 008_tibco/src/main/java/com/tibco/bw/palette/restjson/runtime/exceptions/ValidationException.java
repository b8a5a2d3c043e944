package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * Fault for JSON validation failures; the payload is only the base fault message.
 */
public class ValidationException extends JsonActivitiesExceptions{

	private static final long serialVersionUID = 1121644238137288573L;
	
	 /**
	   * Instantiates a new Validation Exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> ValidationException(ActivityContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }

	  
	  /**
	   * Instantiates a new Validation Exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> ValidationException(EventSourceContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }

	  /**
	   * Element name ValidationException in the shared JSON namespace.
	   */
	  @Override
	  public QName getFaultElementQName()
	  {
	    return new QName(NAMESPACE, "ValidationException");
	  }


	  /**
	   * Left empty on purpose; no validation details are added.
	   */
	  @Override
	  protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData) {
		  
	  }
}
