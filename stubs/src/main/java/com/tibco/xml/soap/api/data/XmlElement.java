// Stand-in for the host engine's API: an element of a SOAP message.
package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.cursor.XmlCursor;

public interface XmlElement {
    XmlCursor getXmlCursor();
}
