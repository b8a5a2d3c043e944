// Stand-in for the host engine's API: a WSDL binding being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;

public interface WsMutableBinding extends WsBinding, WsMutableComponent {
    void setPortType(ExpandedName portType);
}
