// Stand-in for the host engine's API: an element of a SOAP message.
package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.cursor.XmlCursor;

public interface XmlElement {
    XmlCursor getXmlCursor();

    /** The element as a node tree, for an element that holds one; else null. */
    default com.tibco.xml.datamodel.XiNode getElement() {
        XmlCursor c = getXmlCursor();
        return c instanceof com.tibco.xml.datamodel.helpers.XmlCursor4XiNode ? ((com.tibco.xml.datamodel.helpers.XmlCursor4XiNode) c).getNode() : null;
    }

    /** Takes the content events that fill the element; none for an element already built. */
    default com.tibco.xml.channel.infoset.XmlContentHandler getXmlEmitter() {
        return null;
    }
}
