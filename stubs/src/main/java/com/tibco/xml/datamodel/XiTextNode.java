// Stand-in for the host engine's API: the node class of text, so that text nodes are Texts.
package com.tibco.xml.datamodel;

class XiTextNode extends XiNodeImpl implements com.tibco.xml.datamodel.nodes.Text {
    XiTextNode(XiFactory factory, String text) {
        super(factory, XiNode.TEXT, null, text);
    }
}
