// Stand-in for the host engine's API: a form field holding text in the designer's syntax-coloring editor.
package com.tibco.ae.designerapi.forms;

import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;

public class ColoredSyntaxTextAreaFormField extends ConfigFormField {
    private final JEditTextArea textArea;

    /** The editor is made with those defaults; subclasses place it in the content area. */
    public ColoredSyntaxTextAreaFormField(String propertyName, String displayName, TextAreaDefaults defaults) {
        super(propertyName, displayName);
        textArea = new JEditTextArea(defaults);
    }

    public JEditTextArea getTextArea() {
        return textArea;
    }

    public void setTokenMarker(TokenMarker marker) {
        textArea.setTokenMarker(marker);
    }

    public Object getValue() {
        return textArea.getText();
    }

    public void setValue(Object value) {
        textArea.setText(value == null ? "" : String.valueOf(value));
    }
}
