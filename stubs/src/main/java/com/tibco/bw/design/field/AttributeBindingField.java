// Stand-in for the host engine's API: the field that holds an attribute's value, a literal typed in its text control (the plain designer binds no process properties).
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class AttributeBindingField {
    private final Text text;
    private final Control control;
    private final QName propertyType;

    public AttributeBindingField(Control field, QName propertyType) {
        this.control = field;
        this.text = field instanceof FilePickerField ? ((FilePickerField) field).getTextControl()
                : field instanceof PasswordField ? ((PasswordField) field).getTextControl()
                : field instanceof ResourcePickerField ? ((ResourcePickerField) field).getTextField()
                : field instanceof Text ? (Text) field : null;
        this.propertyType = propertyType;
    }

    /** The control the value is shown in (a text field, or e.g. a spinner, whose text control is then null). */
    public Control getControl() {
        return control;
    }

    public Text getTextControl() {
        return text;
    }

    public QName getPropertyType() {
        return propertyType;
    }

    /** Shows or hides the field's control. */
    public void setVisible(boolean visible) {
        control.setVisible(visible);
    }
}
