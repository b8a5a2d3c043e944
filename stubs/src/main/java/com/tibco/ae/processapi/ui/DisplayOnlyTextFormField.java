// Stand-in for the host engine's API: a form field showing a text the user can't edit, with a tooltip.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.TextFormField;

public class DisplayOnlyTextFormField extends TextFormField {
    /** required: whether the form asks for a value. */
    public DisplayOnlyTextFormField(String propertyName, String displayName, String tooltip, boolean required) {
        super(propertyName, displayName);
        setRequired(required);
        field.setEditable(false);
        field.setToolTipText(tooltip);
    }

    public void setText(String text) {
        field.setText(text);
    }
}
