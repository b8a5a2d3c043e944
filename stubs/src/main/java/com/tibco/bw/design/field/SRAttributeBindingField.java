// Stand-in for the host engine's API: the field that holds a shared resource's attribute value, a literal typed in its control.
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Control;

public class SRAttributeBindingField extends AttributeBindingField {

    public SRAttributeBindingField(Control field, QName propertyType) {
        super(field, propertyType);
    }
}
