// Stand-in for the host engine's API: an element of a SOAP message held as a node.
package com.tibco.xml.soap.impl.data;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.soap.api.data.XmlElement;

public class XinXmlElement implements XmlElement {
    private final XiNode node;

    public XinXmlElement(XiNode node) {
        this.node = node;
    }

    public XiNode getNode() {
        return node;
    }

    public XmlCursor getXmlCursor() {
        return new XmlCursor4XiNode(node);
    }
}
