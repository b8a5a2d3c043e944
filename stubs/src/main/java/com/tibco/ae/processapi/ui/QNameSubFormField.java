// Stand-in for the host engine's API: a field naming a part of a qualified-name component (e.g. an operation of a port type), typed as text here.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.TextFormField;

public class QNameSubFormField extends TextFormField {
    public QNameSubFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
    }
}
