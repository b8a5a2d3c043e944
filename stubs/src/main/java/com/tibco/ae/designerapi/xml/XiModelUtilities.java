// Stand-in for the host engine's API: reads and writes the child elements of a node-tree resource's model.
package com.tibco.ae.designerapi.xml;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class XiModelUtilities {
    /** The text of the model's child of that namespace and name, or null. */
    public static String getChildNodeValue(AEResource resource, String namespace, String name) {
        return XiNodeUtilities.getChildNodeValue((XiNode) resource.getModel(), namespace, name);
    }

    /** Sets the text of the model's child of that namespace and name (made when missing). */
    public static void setChildNodeValue(AEResource resource, String namespace, String name, String value) {
        XiChild.setString((XiNode) resource.getModel(), ExpandedName.makeName(namespace, name), value);
    }

    /** The same for a child naming another resource (its project path). */
    public static void setChildNodeValueAsReference(AEResource resource, String namespace, String name, String value) {
        setChildNodeValue(resource, namespace, name, value);
    }
}
