// Stand-in for the host engine's API: an activity's input, as a tree or as a stream of content events.
package com.tibco.xml.xdata;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.datamodel.XiNode;
import org.xml.sax.SAXException;

public interface InputData {
    XiNode getXiNode() throws SAXException;

    void stream(XmlContentHandler handler) throws SAXException;

    /** Throws the errors met making the data; none by default. */
    default void assertNoErrors() throws SAXException {
    }
}
