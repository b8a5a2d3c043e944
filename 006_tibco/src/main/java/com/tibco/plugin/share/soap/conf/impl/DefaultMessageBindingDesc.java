/*
 * Turns one message of the service configuration into SOAP binding descriptors. The message kind
 * decides both the body namespace and which header list is read. Each call builds fresh descriptor
 * objects instead of caching them.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.BodyBindingDesc;
import com.tibco.plugin.share.soap.conf.MessageBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SoapPartConfig;
import com.tibco.util.EmptyIterator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultMessageBindingDesc extends DefaultMessageDesc implements MessageBindingDesc
{

	public DefaultMessageBindingDesc(SoapServiceConfig config, WsMessageKind msgKind, ExpandedName msgName)
	{
		super(config, msgKind, msgName);
	}
	
	public boolean isInputMessage() 
	{
		return (getMessageKind() == WsMessageKind.INPUT);
	}

	public boolean isOutputMessage() 
	{
		return (getMessageKind() == WsMessageKind.OUTPUT);
	}

	public boolean isFaultMessage() 
	{
		return (getMessageKind() == WsMessageKind.FAULT);
	}

	public BodyBindingDesc getBodyBinding() 
	{
		String ns = null;
		
		// Input uses the input namespace and output uses the output namespace, while any other
		// kind falls through to the fault namespace.
		if(isInputMessage())
			ns = getConfig().getInputNamespace();
		else
		{
			if(isOutputMessage())
				ns = getConfig().getOutputNamespace();
			else
				ns = getConfig().getFaultNamespace();
		}
		
		// The encoded flag comes from the service-wide SOAP encoding setting, not from the message
		// itself.
		return new DefaultBodyBindingDesc(getConfig(), getMessageName(), ns, getConfig().isSoapEncoding());
	}

	public Iterator getHeaderBinding() 
	{
		// Fault messages never get header bindings here.
		if(isFaultMessage())
			return EmptyIterator.EMPTY_ITERATOR;
		
		ArrayList arr = new ArrayList();
		
		// Any kind other than input reads the output headers at this point, because faults have
		// already returned above.
		PartConfigList pcl = (isInputMessage())?getConfig().getInputHeaders():getConfig().getOutputHeaders();
		
		Iterator iter = pcl.iterator();
		
		while(iter.hasNext())
		{
			PartConfig pc = (PartConfig) iter.next();
			
			// Only SoapPartConfig entries become header bindings and other part configs are
			// skipped; a part that is not literal is treated as encoded.
			if(pc instanceof SoapPartConfig)
			{
				SoapPartConfig spc= (SoapPartConfig) pc;
				
				arr.add(new DefaultHeaderBindingDesc(getConfig(), spc.getMessageName(), spc.getName(), spc.getNamespace(), !spc.isLiteral()));
			}
		}
		
		
		return arr.iterator();
	}
}
