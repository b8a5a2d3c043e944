// Stand-in for the host engine's API: validates a tree against a schema term (root name and required child elements).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import org.xml.sax.SAXException;

public class BindingRunner {
    public static XiNode validate(XiNode node, SmNamespaceProvider schemas, SmParticleTerm term) throws SAXException {
        XiNode root = node.getNodeType() == XiNode.DOCUMENT ? XiChild.getFirstChild(node) : node;
        if (term == null || root == null) {
            return node;
        }
        if (!term.getExpandedName().equals(root.getName())) {
            throw new SAXException("expected element " + term.getExpandedName() + " but found " + root.getName());
        }
        if (term instanceof SmElement && ((SmElement) term).getType() != null) {
            for (SmElement local : ((SmElement) term).getType().getLocalElements()) {
                if (local.getMinOccurs() > 0 && XiChild.getChild(root, local.getExpandedName()) == null) {
                    throw new SAXException("missing element " + local.getExpandedName() + " in " + root.getName());
                }
            }
        }
        return node;
    }
}
