package com.tibco.plugin.share.util;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/** Helper functions for writing values into child elements of XiNodes */
public class SimpleXiNodeUtilities
{
    /**
     * A null value leaves the node unchanged; otherwise the child is created when missing and then
     * set.
     */
    public static void setStringInData(XiNode node,
                                       ExpandedName name,
                                       String value)
    {
        if (value != null) {
            // The child is created first so the setter has an existing element to write into.
            if (XiChild.getChild(node, name) == null) {
                XiNode prop = node.getNodeFactory().createElement(name);
                node.appendChild(prop);
            }    
            XiChild.setString(node, name, value);
        }
    }    
    
    /**
     * Creates the named child when missing, then stores the boolean in it.
     */
    public static void setBooleanInData(XiNode node,
                                        ExpandedName name,
                                        boolean value)
    {
        if (XiChild.getChild(node, name) == null) {
            XiNode prop = node.getNodeFactory().createElement(name);
            node.appendChild(prop);
        }    
        XiChild.setBoolean(node, name, value);
    }

    /**
     * Creates the named child when missing, then stores the int in it.
     */
    public static void setIntInData(XiNode node,
                                    ExpandedName name,
                                    int value)
    {
        if (XiChild.getChild(node, name) == null) {
            XiNode prop = node.getNodeFactory().createElement(name);
            node.appendChild(prop);
        }    
        XiChild.setInt(node, name, value);
    }


    /**
     * Store the byte[] array to the node as base64Binary encoded
     * @param node, the parent element that will contain the bytes.
     * @param name, the name of the child element of node.
     * @param value, value of the byte[] array
     */
    public static void setBase64Binary(XiNode node, ExpandedName name, byte[] value) {
        // Reuses an existing child, so repeated calls replace the value instead of adding
        // elements.
        XiNode child = XiChild.getChild(node, name);
        if (child == null) {
            child = node.getNodeFactory().createElement(name);
            node.appendChild(child);
        }
        child.setTypedValue(new XsBase64Binary(value));
    }

}
