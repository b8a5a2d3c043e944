/*
 * Body binding whose part names are read from the WSDL message named by the binding's message
 * name. That message is found through the configuration's scoped namespace provider.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.BodyBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultBodyBindingDesc extends DefaultEnvelopeBindingDesc implements BodyBindingDesc
{
	public DefaultBodyBindingDesc(SoapServiceConfig config, ExpandedName messageName, String namespace, boolean encoded) 
	{
		super(config, messageName, namespace, encoded);
		// Parts are filled right after the superclass constructor, which leaves them null.
		super.setParts(getMessageParts(messageName));
	}

	private String[] getMessageParts(ExpandedName ename)
	{
		// The namespace is looked up by the message name's namespace URI, and the message is then
		// looked up by its local name.
		WsNamespace ns = getConfig().getScopedProvider().getWsNamespaceProvider().getNamespace(ename.getNamespaceURI());
		
		ArrayList arr = new ArrayList();
		
		if(ns!=null)
		{
			WsMessage msg = WsNamespaceHelper.getMessage(ns, ename.getLocalName());
			
			if(msg!=null)
			{
				Iterator iter = msg.getMessageParts();
				
				while(iter.hasNext())
				{
					 WsMessagePart part = (WsMessagePart) iter.next();
					 arr.add(part.getLocalName());
				}
			}
		}
		
		// An unknown namespace or message yields an empty array rather than null; otherwise the
		// names keep the order the message's part iterator gives.
		return (String[]) arr.toArray(new String[0]);
	}
}
