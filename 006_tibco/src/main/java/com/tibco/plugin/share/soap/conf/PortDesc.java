/*
 * Root contract for ports, exposing the qualified port type name.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;

public interface PortDesc 
{
	ExpandedName getPortTypeName();	
}
