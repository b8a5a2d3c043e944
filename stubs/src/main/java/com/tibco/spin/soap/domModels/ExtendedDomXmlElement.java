// Stand-in for the host engine's API: a DOM-held element that also keeps its DOM element.
package com.tibco.spin.soap.domModels;

import com.tibco.xml.datamodel.XiNode;

public class ExtendedDomXmlElement extends DomXmlElement {
    private final org.w3c.dom.Element domElement;

    public ExtendedDomXmlElement(XiNode node, org.w3c.dom.Element domElement) {
        super(node);
        this.domElement = domElement;
    }

    public org.w3c.dom.Element getDomElement() {
        return domElement;
    }
}
