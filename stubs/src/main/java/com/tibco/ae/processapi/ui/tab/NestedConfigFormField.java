// Stand-in for the host engine's API: a field holding a form that depends on another field (rebuilt when that one changes); its value is <property><config>the nested form's values</config></property>.
package com.tibco.ae.processapi.ui.tab;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.BorderLayout;

public class NestedConfigFormField extends ConfigFormField {
    protected final ConfigFormField controllingField;
    protected ConfigForm nestedForm;

    public NestedConfigFormField(String propertyName, ConfigFormField controllingField) {
        super(propertyName, "");
        this.controllingField = controllingField;
    }

    /** The nested form for the controlling field's value; the base's is empty. */
    public ConfigForm buildNestedConfigForm() {
        return new ConfigForm(getPropertyName());
    }

    /** Makes the nested form again (the controlling field changed), keeping the values of the fields it still has. */
    public void rebuildNestedPanel() {
        XiNode values = nestedForm == null ? null : FormBuilder.getValues(nestedForm);
        if (nestedForm != null) {
            getContentArea().remove(nestedForm);
        }
        nestedForm = buildNestedConfigForm();
        FormBuilder.setValues(nestedForm, values);
        nestedForm.addFieldChangeListener(event -> fieldHasChanged());
        getContentArea().add(nestedForm, BorderLayout.CENTER);
        getContentArea().revalidate();
        afterUpdate();
    }

    /** The nested form's data changed. */
    public void dataChanged() {
        fieldHasChanged();
    }

    /** After the nested form shows new values. */
    protected void afterUpdate() {
    }

    public boolean isStringValue() {
        return false;
    }

    public Object getValue() {
        if (nestedForm == null) {
            rebuildNestedPanel();
        }
        XiNode value = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
        XiNode config = FormBuilder.getValues(nestedForm);
        if (config != null) {
            value.appendChild(config);
        }
        return value;
    }

    public void setValue(Object value) {
        rebuildNestedPanel();
        FormBuilder.setValues(nestedForm, XiChild.getChild(value instanceof XiNode ? (XiNode) value : null, FormBuilder.CONFIG));
        afterUpdate();
    }
}
