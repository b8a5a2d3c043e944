// Stand-in for the host engine's API: an element of a DOM-held SOAP message, as a node tree.
package com.tibco.spin.soap.domModels;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.impl.data.XinXmlElement;

public class DomXmlElement extends XinXmlElement {
    public DomXmlElement(XiNode node) {
        super(node);
    }

    public XiNode getElement() {
        return getNode();
    }
}
