// Stand-in for the host engine's API: a node of the XML data model with its namespace, attribute and child nodes.
package com.tibco.xml.data.primitive;

import java.util.Iterator;

public interface XmlTreeNode extends XmlNode {
    Iterator getNamespaces();

    Iterator getAttributes();

    Iterator getChildren();
}
