// Stand-in for the host engine's API: a field naming a part of a qualified-name component (e.g. an operation of a port type), typed as text here.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.TextFormField;

public class QNameSubFormField extends TextFormField {
    public QNameSubFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
    }

    private com.tibco.ae.designerapi.forms.ConfigFormField parentField;
    private QNamePluginSubField plugin;

    /** A part (the plugin's kind) of the component the parent field (a qualified-name field or another part) names. */
    public QNameSubFormField(com.tibco.ae.designerapi.forms.ConfigFormField parentField, QNamePluginSubField plugin,
            String propertyName, String displayName) {
        this(propertyName, displayName);
        this.parentField = parentField;
        this.plugin = plugin;
    }
}
