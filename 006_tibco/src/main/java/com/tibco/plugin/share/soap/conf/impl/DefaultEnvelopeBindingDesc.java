/*
 * Shared state for body and header bindings: the message name, namespace, encoded flag and part
 * names. It also holds a name attribute found by matching the message against the configured
 * abstract operation. Subclasses fill in the parts after construction through setParts.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.EnvelopeBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;

import java.util.Iterator;

public abstract class DefaultEnvelopeBindingDesc extends DefaultConfigDesc implements EnvelopeBindingDesc
{
	private ExpandedName messageName;

	/**
	 * Null until a subclass calls setParts, and getParts hides that by returning an empty array.
	 */
	private String[] parts;
	private String namespace;

	private String nameAttribute;

	private boolean encoded;

	public DefaultEnvelopeBindingDesc(SoapServiceConfig config, ExpandedName messageName, String namespace, boolean encoded) 
	{
		super(config);
		this.messageName = messageName;
		parts = null;
		this.namespace = namespace;
		this.encoded = encoded;
		
		WsOperation op = config.getAbstractOperation();
		
		// without a matching operation message, nameAttribute stays null
		
		if(op == null)
			return;
		
		Iterator iter = op.getMessages();
		
		while(iter.hasNext())
		{
			WsOperationMessage msg = (WsOperationMessage) iter.next();
			
			if(msg !=null)
			{
				// The first operation message whose WSDL message name equals messageName supplies
				// its local name, and later matches are ignored.
				if(msg.getMessage()!=null && ((msg.getMessage().getName()).equals(messageName)))
				{
					nameAttribute = msg.getLocalName();
					break;
				}
			}
		}
		
	}
	
	public String getNamespace() 
	{
		return namespace;
	}

	public boolean isLiteral() 
	{
		return !encoded;
	}

	public String getNameAttribute() 
	{
		return nameAttribute;
	}
	
	public boolean isEncoded() 
	{
		return encoded;
	}

	public String getEncodingStyle() 
	{
		if(isEncoded())
		{
			// Encoded bindings get the SOAP 1.1 encoding URI from WsVersions when the service is
			// SOAP 1.1 and the SOAP 1.2 encoding URI otherwise; literal bindings get null.
			return (mConfig.isSoap11())?WsVersions.SOAP_ENC_URI:"http://www.w3.org/2003/05/soap-encoding";
		}
		
		return null;
	}

	public ExpandedName getMessageName() 
	{
		return messageName;
	}
	
	protected void setParts(String[] parts)
	{
		this.parts = parts;
	}
	
	protected void setParts(String part)
	{
		// Wraps a single part name in a one-element array, which is the form header bindings use.
		String[] nameArray = new String[1];
		nameArray[0] = part;
		setParts(nameArray);
	}
	
	public String[] getParts() 
	{
		if(parts==null)
			return new String[0];
	
		// Returns the stored array itself, so changes a caller makes to it show up here.
		return parts;
	}
}
