/*
 * Header binding carrying exactly one part, the given part name, with a header fault iterator that
 * is always empty.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.HeaderBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.util.EmptyIterator;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;

public class DefaultHeaderBindingDesc extends DefaultEnvelopeBindingDesc implements HeaderBindingDesc
{
	public DefaultHeaderBindingDesc(SoapServiceConfig config, ExpandedName messageName, String partName, String namespace, boolean encoded) 
	{
		super(config, messageName, namespace, encoded);
		// Runs after the superclass constructor, which leaves the parts null, so the single part
		// name is set here.
		super.setParts(partName);
	}

	public Iterator getHeaderFaults() 
	{
		return EmptyIterator.EMPTY_ITERATOR;
	}
}
