// Stand-in for the host engine's API: a part of a WSDL message being built: its element or type.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessagePart;

public interface WsMutableMessagePart extends WsMessagePart, WsMutableComponent {
    void setElement(ExpandedName element);

    void setType(ExpandedName type);
}
