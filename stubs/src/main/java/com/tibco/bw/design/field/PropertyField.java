// Stand-in for the host engine's API: a field naming the property (of a shared-resource type) an attribute refers to, typed in its text control.
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PropertyField extends Composite {
    private final Text text;
    private final QName propertyType;

    /** propertyType: the shared-resource type whose properties may be named. */
    public PropertyField(Composite parent, QName propertyType) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.propertyType = propertyType;
        this.text = new Text(this, SWT.BORDER);
    }

    /** The name a new property made from this field starts with; shown while the field is empty. */
    public void setDefaultPropertyPrefix(String prefix) {
        text.setMessage(prefix);
    }

    public Text getTextControl() {
        return text;
    }

    public QName getPropertyType() {
        return propertyType;
    }
}
