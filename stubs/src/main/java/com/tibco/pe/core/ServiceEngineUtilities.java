// Stand-in for the host engine's API: turns a partner's fault into the invoking activity's fault.
package com.tibco.pe.core;

import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.Map;

public class ServiceEngineUtilities {
    /**
     * Ends the pending activity with the fault: a declared fault's message (faultNames: message name to fault
     * name) inside an element named after the fault; any other fault's SOAP Fault, else the fault as it came.
     */
    public static void handleFault(ActivityController controller, XiNode faultNode, Map faultNames) throws ActivityException {
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode message = find(faultNode, faultNames);
        XiNode doc = factory.createDocument();
        String faultName;
        if (message != null) {
            faultName = ((ExpandedName) faultNames.get(message.getName())).getLocalName();
            XiNode fault = doc.appendChild(factory.createElement(ExpandedName.makeName(faultName)));
            fault.appendChild(message.copy());
        } else {
            // an undeclared fault: the SOAP Fault it carries (the activity's default fault), else the fault as it came
            XiNode root = findFault(faultNode);
            if (root == null) {
                root = faultNode == null ? null : faultNode.getNodeType() == XiNode.DOCUMENT ? firstElement(faultNode) : faultNode;
            }
            faultName = root == null ? "Fault" : root.getName().getLocalName();
            if (root != null) {
                doc.appendChild(root.copy());
            }
        }
        controller.setReady(new ActivityException(faultName, "partner fault " + faultName, doc));
    }

    /** The element (the node or a descendant) named by one of the fault messages. */
    private static XiNode find(XiNode node, Map faultNames) {
        if (node == null || faultNames == null) {
            return null;
        }
        if (node.getNodeType() == XiNode.ELEMENT && faultNames.containsKey(node.getName())) {
            return node;
        }
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode found = find(children.next(), faultNames);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static XiNode findFault(XiNode node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == XiNode.ELEMENT && "Fault".equals(node.getName().getLocalName())) {
            return node;
        }
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode found = findFault(children.next());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static XiNode firstElement(XiNode node) {
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode child = children.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                return child;
            }
        }
        return null;
    }
}
