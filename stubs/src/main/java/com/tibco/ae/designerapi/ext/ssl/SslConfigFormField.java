// Stand-in for the host's designer API: the SSL configuration of a resource (its configuration node), edited by the SSL manager of that id.
package com.tibco.ae.designerapi.ext.ssl;

import com.tibco.ae.designerapi.forms.ConfigFormField;

import javax.swing.JLabel;
import java.awt.BorderLayout;

public class SslConfigFormField extends ConfigFormField {
    private final String managerId;
    private final JLabel state = new JLabel("not configured");
    private Object value;

    public SslConfigFormField(String propertyName, String displayName, String managerId, int style) {
        super(propertyName, displayName);
        this.managerId = managerId;
        getContentArea().add(state, BorderLayout.WEST);
    }

    private String dialogTitle;

    /** The title of the SSL manager's dialog. */
    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    /** Whether SSL is on: the field holds a configuration. */
    public boolean isCheckBoxSelected() {
        return value != null;
    }

    public String getManagerId() {
        return managerId;
    }

    /** The value is the configuration node. */
    public boolean isStringValue() {
        return false;
    }

    /** The configuration, or "" while none is set (as any unset field's value). */
    public Object getValue() {
        return value == null ? "" : value;
    }

    public void setValue(Object value) {
        this.value = "".equals(value) ? null : value;
        state.setText(value == null ? "not configured" : "configured");
    }
}
