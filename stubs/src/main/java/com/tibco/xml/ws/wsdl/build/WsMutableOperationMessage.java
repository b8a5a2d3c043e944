// Stand-in for the host engine's API: an input, output or fault of a port type's operation being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

public interface WsMutableOperationMessage extends WsOperationMessage, WsMutableComponent {
    /** The message (by name) it carries. */
    void setMessage(ExpandedName message);
}
