// Stand-in for the host engine's API: the field that holds an attribute's value, a literal typed in its text control (the plain designer binds no process properties).
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class AttributeBindingField {
    private final Text text;
    private final QName propertyType;

    public AttributeBindingField(Control field, QName propertyType) {
        this.text = field instanceof FilePickerField ? ((FilePickerField) field).getTextControl()
                : field instanceof PasswordField ? ((PasswordField) field).getTextControl() : (Text) field;
        this.propertyType = propertyType;
    }

    public Text getTextControl() {
        return text;
    }

    public QName getPropertyType() {
        return propertyType;
    }
}
