/*
 * Extends the operation name with binding-level facts: SOAP style, exchange-pattern flags, whether
 * a fault is thrown and the action string. It also offers per-kind lookups of message bindings and
 * attachment bindings.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public interface OperationBindingDesc   extends OperationDesc{
    
    public WsSoapStyle getStyle();
    
    public boolean isRequestReply();
    
    public boolean isOneway();
    
    public boolean throwsFault();
    
    public String getAction();
    
    /**
     * Returns an array, so one message kind can map to several message bindings.
     */
    public MessageBindingDesc[] getMessages(WsMessageKind messageKind);
    
    public AttachmentBindingDesc getAttachmentBinding(WsMessageKind messageKind);
    
}
