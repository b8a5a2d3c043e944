/*
 * Identifies a message by its kind and qualified name; message bindings extend this contract.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public interface MessageDesc {
    
    public WsMessageKind getMessageKind();
    
    public ExpandedName getMessageName();

}
