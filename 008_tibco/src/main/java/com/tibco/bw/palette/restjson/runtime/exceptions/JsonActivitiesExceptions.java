package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

/**
 * Base for the JSON activity faults; subclasses give the element name and may add child elements
 * in appendFaultInfo.
 */
public abstract class JsonActivitiesExceptions extends ActivityFault{

	  /** The Constant NAMESPACE. */
	  public static final String NAMESPACE = "http://schemas.tibco.com/bw/plugins/xml/5.0/JSONActivitiesExceptions";
	  private static final long serialVersionUID = 5041988765801044792L;

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonActivitiesExceptions(ActivityContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    // The two middle arguments are passed as null; the QName is set only by the constructors
	    // that take one.
	    super(cxt, msgBundle, null, null, null);
	  }

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   * @param cause the cause
	   */
	  public <N> JsonActivitiesExceptions(ActivityContext<N> cxt, LocalizedMessage msgBundle, Throwable cause)
	  {
	    super(cxt, msgBundle, null, null, cause);
	  }

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the type of the ActivityContext.
	   * @param activityContext the ActivityContext.
	   * @param localizedMessage the LocalizedMessage.
	   * @param cause the cause
	   * @param qname the QName.
	   */

	  public <N> JsonActivitiesExceptions(ActivityContext<N> activityContext, LocalizedMessage localizedMessage,
	      Throwable cause, QName qname) {
	    super(activityContext, localizedMessage, null, qname, cause);
	  }

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the message bundle
	   * @param args the arguments
	   * @param cause the cause
	   * @param qName the QName
	   */
	  public <N> JsonActivitiesExceptions(ActivityContext<N> cxt, BundleMessage msgBundle, Object[] args,
	      Throwable cause, QName qName)
	  {
	    // Builds the localized message from the bundle and arguments before calling the base
	    // constructor.
	    super(cxt, ActivityFault.createLocalizedMessage(msgBundle, args), null, qName, cause);
	  }
	  
	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   */
	  public <N> JsonActivitiesExceptions(EventSourceContext<N> cxt, LocalizedMessage msgBundle)
	  {
	    // Event source faults go through the two-argument base constructor rather than the
	    // five-argument one.
	    super(cxt, msgBundle);
	  }
	  
	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the type of the EventSourceContext.
	   * @param eventContext the EventSourceContext.
	   * @param localizedMessage the LocalizedMessage.
	   * @param cause the cause
	   */  
	  public <N> JsonActivitiesExceptions(EventSourceContext<N> eventContext, LocalizedMessage localizedMessage, Throwable cause) {
		    super(eventContext, localizedMessage, null, null, cause);
		  }

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the type of the EventSourceContext.
	   * @param eventContext the EventSourceContext.
	   * @param localizedMessage the LocalizedMessage.
	   * @param cause the cause
	   * @param qname the QName.
	   */
	  public <N> JsonActivitiesExceptions(EventSourceContext<N> eventContext, LocalizedMessage localizedMessage,
	      Throwable cause, QName qname) {
		  
	    super(eventContext, localizedMessage, null, qname, cause);
	  }
	  

	  /**
	   * Instantiates a new json activities exceptions.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the message bundle
	   * @param args the arguments
	   * @param cause the cause
	   * @param qName the QName
	   */
	  public <N> JsonActivitiesExceptions(EventSourceContext<N> cxt, BundleMessage msgBundle, Object[] args,
	      Throwable cause, QName qName)
	  {
	    super(cxt, ActivityFault.createLocalizedMessage(msgBundle, args), null, qName, cause);
	  }

	  /**
	   * Unlike the HTTP faults, the payload is built here on request and not in the constructor.
	   */
	  public <N> void buildFault(ProcessingContext<N> pcx)
	  {
	    N faultData = createFaultMessageElement(pcx);

	
	    // Subclass content goes inside the base fault element before setData, so it becomes part
	    // of the payload.
	    appendFaultInfo(pcx, faultData);
	    
	    setData(faultData);
	  }

	  /**
	   * Append fault info.
	   *
	   * @param <N> the generic type
	   * @param pcx the pcx
	   * @param faultData the fault data
	   */
	  protected abstract <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData);

}
