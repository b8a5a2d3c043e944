package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

/**
 * Fault for an encoding it cannot handle; the encoding name is stored and later written into the
 * payload.
 */
public class UnsupportedEncodingException extends JsonActivitiesExceptions{

	  private String encoding;
	
	  private static final long serialVersionUID = -3420341471747569434L;

	  /**
	   * Instantiates a new Unsupported Encoding Exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   * @param encoding the encoding
	   */
	  public <N> UnsupportedEncodingException(EventSourceContext<N> cxt, LocalizedMessage msgBundle, String encoding)
	  {
	    super(cxt, msgBundle);
	    this.encoding = encoding;
	  }
	  
	  /**
	   * Instantiates a new Unsupported Encoding Exception.
	   *
	   * @param <N> the generic type
	   * @param cxt the context
	   * @param msgBundle the localized message
	   * @param encoding the encoding
	   */
	  public <N> UnsupportedEncodingException(ActivityContext<N> cxt, LocalizedMessage msgBundle, String encoding)
	  {
	    super(cxt, msgBundle);
	    this.encoding = encoding;
	  }


	  @Override
	  public QName getFaultElementQName()
	  {
	    return new QName(NAMESPACE, "UnsupportedEncodingException");
	  }

	  /**
	   * The encoding element is always appended, left empty when encoding is null, so consumers
	   * can count on it being there.
	   */
	  @Override
	  protected <N> void appendFaultInfo(ProcessingContext<N> pcx, N faultData)
	  {
	    MutableModel<N> model = pcx.getMutableContext().getModel();
	    // The factory is taken from the model for faultData, not from the mutable context as the
	    // other faults do.
	    NodeFactory<N> factory = model.getFactory(faultData);
	    N encodingElement = factory.createElement("", "encoding", "");
	    if (encoding != null) {
	      N encodingText = factory.createText(encoding);
	      model.appendChild(encodingElement, encodingText);
	    }

	    model.appendChild(faultData, encodingElement);
	}
	}
