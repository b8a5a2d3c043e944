/*
 * Identifies a message by its kind and its qualified name.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public interface MessageDesc 
{
	WsMessageKind getMessageKind();
	ExpandedName getMessageName();
}
