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

    public XiNode getConfigurationXML() {
        return XiChild.getChild(data, ExpandedName.makeName("config"));
    }
}
