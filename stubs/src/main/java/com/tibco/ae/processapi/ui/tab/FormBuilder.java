// Stand-in for the host engine's API: makes the nested forms of the tab, choice and nested fields, and moves a form's values to and from its <config> node (a child per field: text, or the field's node).
package com.tibco.ae.processapi.ui.tab;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

public class FormBuilder {
    static final ExpandedName CONFIG = ExpandedName.makeName("config");

    public ConfigForm createConfigForm(String name) {
        return new ConfigForm(name);
    }

    /** The form's values as a <config> node; null for a form without fields. */
    static XiNode getValues(ConfigForm form) {
        if (form == null || !form.getFields().hasNext()) {
            return null;
        }
        XiNode config = XiFactoryFactory.newInstance().createElement(CONFIG);
        for (Iterator it = form.getFields(); it.hasNext();) {
            ConfigFormField field = (ConfigFormField) it.next();
            Object value = field.getValue();
            if (field.isStringValue()) {
                XiChild.appendString(config, ExpandedName.makeName(field.getPropertyName()), value == null ? "" : String.valueOf(value));
            } else if (value instanceof XiNode) {
                config.appendChild(((XiNode) value).copy());
            }
        }
        return config;
    }

    /** Shows a <config> node's values in the form's fields. */
    static void setValues(ConfigForm form, XiNode config) {
        if (form == null || config == null) {
            return;
        }
        for (Iterator it = form.getFields(); it.hasNext();) {
            ConfigFormField field = (ConfigFormField) it.next();
            XiNode value = XiChild.getChild(config, ExpandedName.makeName(field.getPropertyName()));
            if (value != null) {
                field.setValue(field.isStringValue() ? value.getStringValue() : value);
            }
        }
    }
}
