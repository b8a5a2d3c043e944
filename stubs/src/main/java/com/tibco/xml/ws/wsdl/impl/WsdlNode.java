// Stand-in for the host engine's API: a WSDL document kept as a node tree. The WSDL model here is over wsdl4j (Wsdl4jModel), so no document is one.
package com.tibco.xml.ws.wsdl.impl;

public interface WsdlNode {
    com.tibco.xml.datamodel.XiNode getNode();
}
