/*
 * Builds the Retrieve activity fault: getFaultElementQName names the fault element, and buildFault
 * creates that element, appends fixed errorCode and errorMessage children to it, then stores the
 * result with setData.
 */
package com.tibco.bw.palette.linkedin.runtime.fault;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class RetrieveFault extends LinkedInActivityBaseException
{
	
	private static final long serialVersionUID = 1L;

	private Object data = null;

	@Override
	public QName getFaultElementQName()
	{
		// The namespace and local name must match the fault element declared in the activity
		// schema.
		return new QName("http://www.tibco.com/LinkedIn/Retrieve", "RetrieveFault");
	}

	public <N> RetrieveFault(ActivityContext<N> activityContext, Integer fcode,
			BundleMessage message, Object data) {
		super(activityContext, fcode, message);
		this.data = data;
	}

	/**
	 * Steps run in this order because children can only be appended once the element exists, and
	 * setData then receives the finished element.
	 */
	@Override
	public <N> void buildFault(ProcessingContext<N> pcx)
	{
		N faultElement = createFaultMessageElement(pcx);
		faultElement = constructErrData(faultElement, pcx);
		setData(faultElement);
	}

	/**
	 * Appends errorCode first and errorMessage second, each with an empty namespace and prefix and
	 * holding the text "default value"; the node factory is taken from the model for faultElement
	 * itself.
	 */
	private <N, A> N constructErrData(N faultElement,
			ProcessingContext<N> processingContext) {
	
		MutableModel<N> m = processingContext.getMutableContext().getModel();
		NodeFactory<N> nf = m.getFactory(faultElement);
		N errorCode = nf.createElement("", "errorCode", "");
		m.appendChild(faultElement, errorCode);
		N errorCodevalueNode = nf.createText("default value");
		m.appendChild(errorCode, errorCodevalueNode);
		N errorMessage = nf.createElement("", "errorMessage", "");
		m.appendChild(faultElement, errorMessage);
		N errorMessagevalueNode = nf.createText("default value");
		m.appendChild(errorMessage, errorMessagevalueNode);
		return faultElement;

	}

}
