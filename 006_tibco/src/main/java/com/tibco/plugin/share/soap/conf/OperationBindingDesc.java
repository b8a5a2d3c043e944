/*
 * Operation-level binding contract covering SOAP style, exchange pattern, the action and whether
 * it is required, and whether a fault is declared. It also gives per-kind lookups for message
 * bindings and attachment bindings.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public interface OperationBindingDesc extends OperationDesc
{
	WsSoapStyle getStyle();

	boolean isRequestReply();
	boolean isOneway();
	String getAction();
	boolean isActionRequired();
	boolean throwsFault();
	
	MessageBindingDesc[] getMessages(WsMessageKind mk);
	
	
	AttachmentBindingDesc getAttachmentBinding(WsMessageKind mk);
}
