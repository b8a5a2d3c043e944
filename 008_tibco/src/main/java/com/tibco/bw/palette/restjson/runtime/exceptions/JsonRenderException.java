package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * Fault for JSON rendering failures; like JsonParserException, it adds no elements of its own.
 */
public class JsonRenderException extends JsonActivitiesExceptions{


	  private static final long serialVersionUID = -2786818049540100646L;

	  
	  /**
	   * Instantiates a new JSON render exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonRenderException(ActivityContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }
	  
	   /**
	   * Instantiates a new JSON render exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonRenderException(EventSourceContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    super(cxt, msgBundle);
	  }
	  
	  /**
	   * Instantiates a new JSON render exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   * @param cause the cause
	   */
	  public <N> JsonRenderException(ActivityContext<N> cxt, LocalizedMessage msgBundle, Throwable cause)
	  {
	    super(cxt, msgBundle, cause);
	  }


	  /**
	   * Element name JSONRenderException in the shared JSON namespace.
	   */
	  @Override
	  public QName getFaultElementQName()
	  {
	    return new QName(NAMESPACE, "JSONRenderException");
	  }

	  /* (non-Javadoc)
	   * @see com.tibco.bw.palette.restjson.runtime.exceptions.JsonActivitiesExceptions#appendFaultInfo(org.genxdm.ProcessingContext, java.lang.Object)
	   */
	  @Override
	  protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData) {
		  
	  }

}
