/*
 * Wraps one XML Element so the tree-table model can read its label, children and display
 * attributes. Each read goes straight to the element with nothing cached, so changes to the
 * element show up on the next call.
 */
package com.tibco.plugin.oracleebs.plsqlapi.model;

import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ParamaterNode {

    private Element element = null;

    public ParamaterNode(Element element) {
        this.element = element;
    }

    @Override
    public String toString() {
        // The label prefers the name attribute and falls back to the element's local name when
        // that attribute is absent.
        if (this.element.getAttribute(ExpandedName.makeName("name")) == null) { //$NON-NLS-1$
            return this.element.getName().localName;
        }
        return this.element.getAttribute(ExpandedName.makeName("name")) //$NON-NLS-1$
                .getStringValue();
    }

    public Element getElement() {
        return this.element;
    }

    @SuppressWarnings("rawtypes")
    public List<ParamaterNode> getChildren() {
        List<ParamaterNode> ret = new ArrayList<ParamaterNode>();
        Iterator elements = this.element.getChildren();
        while (elements.hasNext()) {
            Element variableElement = (Element) elements.next();
            ParamaterNode sn = new ParamaterNode(variableElement);
            ret.add(sn);
        }
        return ret;
    }

    public String getName() {
        return this.element.getName().localName;
    }

    public String getAttributeString(String type) {
        // When the attribute is missing, typeName and IN_OUT give an empty string, while any other
        // key gives the element's local name. For example, an element named Row without a name
        // attribute still shows Row in the name column.
        if (this.element.getAttribute(ExpandedName.makeName(type)) == null) {
            if ("typeName".equals(type) || "IN_OUT".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
                return ""; //$NON-NLS-1$
            }
            return this.element.getName().localName;
        }
        return this.element.getAttribute(ExpandedName.makeName(type))
                .getStringValue();
    }

    public String getAdvancedString() {
        // Returns an empty string when DATA_TYPE is absent or equals, ignoring case, the name of
        // Argument.DATA_TYPE DATE, NUMBER or VARCHAR2. Any other value is returned unchanged.
        if (this.element.getAttribute(ExpandedName.makeName("DATA_TYPE")) == null) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }

        String datatype = this.element.getAttribute(
                ExpandedName.makeName("DATA_TYPE")).getStringValue(); //$NON-NLS-1$
        if (Argument.DATA_TYPE.DATE.getName().equalsIgnoreCase(datatype)
                || Argument.DATA_TYPE.NUMBER.getName().equalsIgnoreCase(
                        datatype)
                || Argument.DATA_TYPE.VARCHAR2.getName().equalsIgnoreCase(
                        datatype)) {
            return ""; //$NON-NLS-1$
        }
        return datatype;
    }
}
