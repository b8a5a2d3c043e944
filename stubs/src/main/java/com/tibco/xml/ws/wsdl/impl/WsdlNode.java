// Stand-in for the host engine's API: a WSDL document seen as a node tree (a document built on Wsdl4jModel is one: see MWsdl.getNode).
package com.tibco.xml.ws.wsdl.impl;

public interface WsdlNode {
    com.tibco.xml.datamodel.XiNode getNode();
}
