// Stand-in for the host engine's API: the multi-line description field of a resource.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

public class DescriptionTextForm extends ConfigFormField {
    private final JTextArea text = new JTextArea(3, 24);

    public DescriptionTextForm(String propertyName, String displayName) {
        super(propertyName, displayName);
        getContentArea().add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public Object getValue() {
        return text.getText();
    }

    public void setValue(Object value) {
        text.setText(value == null ? "" : String.valueOf(value));
    }
}
