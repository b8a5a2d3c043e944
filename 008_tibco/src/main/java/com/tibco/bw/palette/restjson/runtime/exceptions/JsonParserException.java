package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * Fault for JSON parse failures; it adds no child elements to the base payload.
 */
public class JsonParserException extends JsonActivitiesExceptions{

	  private static final long serialVersionUID = -1685475792601990642L;
	  
	  /**
	   * Instantiates a new JSON parser exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonParserException(ActivityContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }
	  
	   /**
	   * Instantiates a new JSON parser exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonParserException(EventSourceContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }

	  /**
	   * Instantiates a new JSON parser exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   * @param cause the cause
	   */
	  public <N> JsonParserException(ActivityContext<N> cxt, LocalizedMessage msgBundle, Throwable cause)
	  {
	    super(cxt, msgBundle, cause);
	  }

	  /**
	   * Element name JSONParserException in the JSONActivitiesExceptions namespace.
	   */
	  @Override
	  public QName getFaultElementQName()
	  {
	    return new QName(NAMESPACE, "JSONParserException");
	  }

	  /* (non-Javadoc)
	   * @see com.tibco.bw.palette.restjson.runtime.exceptions.JsonActivitiesExceptions#appendFaultInfo(org.genxdm.ProcessingContext, java.lang.Object)
	   */
	  @Override
	  protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData) {
		  
	  }

}
