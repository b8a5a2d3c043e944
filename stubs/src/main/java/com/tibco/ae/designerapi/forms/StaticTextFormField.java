// Stand-in for the host engine's API: a form field showing a fixed text (no value of its own).
package com.tibco.ae.designerapi.forms;

import javax.swing.JLabel;

public class StaticTextFormField extends ConfigFormField {
    public StaticTextFormField(String propertyName, String displayName, String text) {
        super(propertyName, displayName);
        getContentArea().add(new JLabel(text));
    }
}
