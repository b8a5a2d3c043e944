// Stand-in for the host engine's API: a form field holding lines of text.
package com.tibco.ae.designerapi.forms;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

public class TextAreaFormField extends ConfigFormField {
    private final JTextArea area = new JTextArea(4, 24);

    public TextAreaFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
        getContentArea().add(new JScrollPane(area), BorderLayout.CENTER);
    }

    public JTextArea getTextArea() {
        return area;
    }

    public Object getValue() {
        return area.getText();
    }

    public void setValue(Object value) {
        area.setText(value == null ? "" : value.toString());
    }
}
