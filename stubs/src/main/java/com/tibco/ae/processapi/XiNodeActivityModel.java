// Stand-in for the host engine's API: a resource model over a node tree whose config child holds the configuration.
package com.tibco.ae.processapi;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class XiNodeActivityModel implements BWResourceModel {
    private final XiNode data;

    public XiNodeActivityModel(XiNode data) {
        this.data = data;
    }

    public XiNode getData() {
        return data;
    }

    /** The text of the configuration's child of that name. */
    public String getValue(String property) {
        return XiChild.getString(getConfigurationXML(), ExpandedName.makeName(property));
    }

    public void setValue(String property, String value) {
        XiChild.setString(getConfigurationXML(), ExpandedName.makeName(property), value);
    }

    public void setObject(String property, XiNode node) {
        XiNode config = getConfigurationXML();
        XiNode old = XiChild.getChild(config, ExpandedName.makeName(property));
        if (old != null) {
            config.removeChild(old);
        }
        XiNode copy = node.copy();
        if (!ExpandedName.makeName(property).equals(copy.getName())) {
            XiNode named = config.appendElement(ExpandedName.makeName(property));
            for (java.util.Iterator<XiNode> it = copy.getChildren(); it.hasNext();) {
                named.appendChild(it.next().copy());
            }
        } else {
            config.appendChild(copy);
        }
    }

    public XiNode getConfigurationXML() {
        return XiChild.getChild(data, ExpandedName.makeName("config"));
    }
}
