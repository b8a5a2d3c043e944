// Stand-in for the host engine's API: the field that holds a shared resource's attribute value, a literal typed in its control.
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SRAttributeBindingField extends AttributeBindingField {

    public SRAttributeBindingField(Composite parent, Control field, QName propertyType) {
        super(parent, field, propertyType);
    }
}
