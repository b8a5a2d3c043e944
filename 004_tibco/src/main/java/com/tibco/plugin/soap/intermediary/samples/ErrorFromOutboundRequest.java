/*
 * Lets every service-side message and every client-side output pass by returning true. On a
 * client-side input, it throws a SoapProcessingException carrying a small fault document. That
 * document holds one defaultFaultElement whose faultcode child is "Client" and whose faultstring
 * child is a fixed text.
 */
package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * 
 * On the client side, fails every outbound input message by creating a fault 
 * element and throwing a pipeline exception with it. */
public class ErrorFromOutboundRequest  extends BaseProcessor{

	public ExpandedName getName() {
		return ExpandedName.makeName("ErrorFromOutboundRequest");
	}

	public boolean process(MessageContext ctx) throws SoapProcessingException {
		if(ctx.isService())
			return true;
		else{
			if(ctx.isInput()){
				XiFactory f = XiFactoryFactory.newInstance();
				XiNode document = f.createDocument();
				XiNode errorNode = f.createElement(ExpandedName.makeName("defaultFaultElement"));
				XiChild.appendString(errorNode, ExpandedName.makeName("faultcode"), "Client");
				XiChild.appendString(errorNode, ExpandedName.makeName("faultstring"), "This is the XiNode details");
				
				// The element must be attached to the document before the throw, because the
				// document is what the exception carries to whoever catches it.
				document.appendChild(errorNode);
				// The text "From Pipeline" travels with the fault document as the exception
				// message.
				throw new SoapProcessingException(document,"From Pipeline");
			}
				
			else
				return true;
		}  
	}
	

}
