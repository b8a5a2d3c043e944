// Stand-in for the host engine's API: node helpers of the SOAP stack: a configuration node's children by local name.
package com.tibco.spin.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

public class XiDataHelper {
    /** The node as XML text; "null" for none. */
    public static String toString(XiNode node) {
        return node == null ? "null" : XiSerializer.serialize(node);
    }

    /** A new element of that (local) name. */
    public static XiNode createDocument() {
        return com.tibco.xml.datamodel.XiFactoryFactory.newInstance().createDocument();
    }

    public static XiNode create(String name) {
        return XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(name));
    }

    public static String getString(XiNode node, String name) {
        return node == null ? null : XiChild.getString(node, ExpandedName.makeName(name));
    }

    /** Sets the text of the child of that name, adding it when missing. */
    public static void setString(XiNode node, String name, String value) {
        XiChild.setString(node, ExpandedName.makeName(name), value);
    }

    public static boolean isSet(XiNode node, String name) {
        return node != null && XiChild.getChild(node, ExpandedName.makeName(name)) != null;
    }

    public static XiNode getComplex(XiNode node, String name) {
        return node == null ? null : XiChild.getChild(node, ExpandedName.makeName(name));
    }

    /** Puts the child in the node, in place of one of the same name. */
    public static void setComplex(XiNode node, XiNode child) {
        XiNode old = XiChild.getChild(node, child.getName());
        if (old != null) {
            node.removeChild(old);
        }
        node.appendChild(child);
    }

    public static int getInt(XiNode node, String name) {
        String value = getString(node, name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same by qualified name. */
    public static String getString(XiNode node, ExpandedName name) {
        return node == null ? null : XiChild.getString(node, name);
    }

    public static void setString(XiNode node, ExpandedName name, String value) {
        XiChild.setString(node, name, value);
    }

    public static boolean isSet(XiNode node, ExpandedName name) {
        return node != null && XiChild.getChild(node, name) != null;
    }

    public static XiNode getComplex(XiNode node, ExpandedName name) {
        return node == null ? null : XiChild.getChild(node, name);
    }

    public static int getInt(XiNode node, ExpandedName name) {
        String value = getString(node, name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAttribute(XiNode node, String name) {
        return node.getAttributeStringValue(ExpandedName.makeName(name));
    }

    public static void setBoolean(XiNode node, String name, Boolean value) {
        setString(node, name, String.valueOf(value));
    }
}
