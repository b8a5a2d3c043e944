// Stand-in for the host engine's API: a form field holding true or false.
package com.tibco.ae.designerapi.forms;

import javax.swing.JCheckBox;
import java.awt.BorderLayout;

public class CheckBoxFormField extends ConfigFormField {
    private final JCheckBox box = new JCheckBox();

    /** Labelled with the property's display name. */
    public CheckBoxFormField(String propertyName) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public CheckBoxFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
        getContentArea().add(box, BorderLayout.WEST);
        box.addItemListener(e -> fieldHasChanged());
    }

    /** checked: the box's state until a value is set. */
    public CheckBoxFormField(String propertyName, String displayName, boolean checked) {
        this(propertyName, displayName);
        box.setSelected(checked);
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public Object getValue() {
        return box.isSelected() ? "true" : "false";
    }

    public boolean isSelected() {
        return box.isSelected();
    }

    public void setSelected(boolean selected) {
        box.setSelected(selected);
    }

    public void setValue(Object value) {
        box.setSelected("true".equals(String.valueOf(value)));
    }
}
