// Stand-in for the host engine's API: makes an element of a SOAP message filled through its emitter.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.soap.api.data.XmlElement;

public class XmlElementHelper {
    /** An element built from the content events its emitter takes; its cursor is at the element built. */
    public static XmlElement createXmlElement() {
        final Builder builder = new Builder();
        return new XmlElement() {
            public XmlContentHandler getXmlEmitter() {
                return builder;
            }

            public XmlCursor getXmlCursor() {
                XiNode node = builder.getNode();
                if (node != null && node.getNodeType() == XiNode.DOCUMENT) {
                    for (XiNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child.getNodeType() == XiNode.ELEMENT) {
                            node = child;
                            break;
                        }
                    }
                }
                return new XmlCursor4XiNode(node);
            }
        };
    }

    /** The node an element holds or its cursor stands on; null for another kind of cursor. */
    public static XiNode getNode(XmlElement element) {
        if (element instanceof com.tibco.xml.soap.impl.data.XinXmlElement) {
            return ((com.tibco.xml.soap.impl.data.XinXmlElement) element).getNode();
        }
        XmlCursor cursor = element.getXmlCursor();
        return cursor instanceof XmlCursor4XiNode ? ((XmlCursor4XiNode) cursor).getNode() : null;
    }
}
