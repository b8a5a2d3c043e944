// Stand-in for the host engine's API: an element of a SOAP message.
package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.cursor.XmlCursor;

public interface XmlElement {
    XmlCursor getXmlCursor();

    /** Takes the content events that fill the element; none for an element already built. */
    default com.tibco.xml.channel.infoset.XmlContentHandler getXmlEmitter() {
        return null;
    }
}
