// Stand-in for the host engine's API: the model of a resource: its configuration node.
package com.tibco.ae.processapi;

import com.tibco.xml.datamodel.XiNode;

public interface BWResourceModel extends com.tibco.ae.designerapi.SimpleData {
    XiNode getConfigurationXML();

    /** The text of the configuration's child of that name. */
    String getValue(String property);

    void setValue(String property, String value);

    /** Replaces the configuration's child of that name with a copy of the node. */
    void setObject(String property, XiNode node);

    /** The same for a value that is a node, else sets its text. */
    default void setObject(String property, Object value) {
        if (value instanceof XiNode || value == null) {
            setObject(property, (XiNode) value);
        } else {
            setValue(property, String.valueOf(value));
        }
    }

    /** Writes the model's pending changes to the resource; the models here write at once. */
    default void apply() {
    }
}
