// Stand-in for the host engine's API: one field of a configuration form: a label, a content area of Swing components, and a global-variable switch.
package com.tibco.ae.designerapi.forms;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ConfigFormField extends JPanel implements ActionListener, java.beans.PropertyChangeListener {
    private final String propertyName;
    private final String displayName;
    private final JPanel contentArea = new JPanel(new BorderLayout());
    private final JToggleButton gVarButton = new JToggleButton("%%");
    private ConfigForm form;
    private boolean required;
    private boolean ignoreWhenHidden;
    private boolean inGVarMode;
    private boolean readOnly;
    private javax.swing.JTextField gVarField;
    private final JLabel label;
    /** The resource the field's form shows. */
    protected com.tibco.ae.designerapi.AEResource resource;

    public ConfigFormField(String propertyName, String displayName) {
        super(new BorderLayout(4, 0));
        this.propertyName = propertyName;
        this.displayName = displayName;
        label = new JLabel(displayName);
        label.setPreferredSize(new Dimension(160, label.getPreferredSize().height));
        add(label, BorderLayout.WEST);
        add(contentArea, BorderLayout.CENTER);
        gVarButton.setToolTipText("global variable");
        gVarButton.addActionListener(this);
    }

    /** required: the field must have a value. */
    public ConfigFormField(String propertyName, String displayName, boolean required) {
        this(propertyName, displayName == null ? "" : displayName);
        setRequired(required);
    }

    /** The value differs from the resource's. */
    public boolean isDirty() {
        Object v = getValue();
        Object p = getPropertyValue();
        return v == null ? p != null && String.valueOf(p).length() > 0 : !String.valueOf(v).equals(p == null ? "" : String.valueOf(p));
    }

    /** Puts the value into that resource. */
    /** The same for a resource seen through another of its types (a BWResource): the AEResource it is. */
    public void updateResource(Object resource) throws Exception {
        if (resource instanceof com.tibco.ae.designerapi.AEResource) {
            updateResource((com.tibco.ae.designerapi.AEResource) resource);
        }
    }

    public void updateResource(com.tibco.ae.designerapi.AEResource resource) throws Exception {
        store(resource, propertyName, getValue());
    }

    /** Puts a field's value into the resource: a node (a table's rows, a class and method) as the property's node, else as its text. */
    public static void store(com.tibco.ae.designerapi.AEResource resource, String property, Object value)
            throws com.tibco.ae.designerapi.ContentException {
        if (value instanceof com.tibco.xml.datamodel.XiNode) {
            resource.setObject(property, (com.tibco.xml.datamodel.XiNode) value);
        } else {
            resource.setValue(property, value == null ? null : String.valueOf(value));
        }
    }

    /** Whether the field's value is a text; a field whose value is a node shows the property's node. */
    public boolean isStringValue() {
        return true;
    }

    /** Puts the value into the resource. */
    public void ok() throws Exception {
        com.tibco.ae.designerapi.AEResource r = form != null && form.getResource() != null ? form.getResource() : resource;
        if (r != null && propertyName != null) {
            store(r, propertyName, getValue());
        }
    }

    public boolean inGVarMode() {
        return inGVarMode;
    }

    /** Moves the keyboard focus to the next field. */
    public void focusNext() {
        transferFocus();
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLabelText() {
        return displayName;
    }

    public void setResource(com.tibco.ae.designerapi.AEResource resource) {
        this.resource = resource;
    }

    /** The same for a resource seen through another of its types (a BWResource): taken when it is an AEResource. */
    public void setResource(Object resource) {
        if (resource instanceof com.tibco.ae.designerapi.AEResource) {
            setResource((com.tibco.ae.designerapi.AEResource) resource);
        }
    }

    /** Asks the form for the field's change events; the form here reports every field's changes. */
    public void setWantsFieldChangeEvents(boolean wants) {
    }

    /** Whether the field is being loaded from the resource rather than edited: its changes are not reported. */
    protected boolean inUpdate;

    /** The same. */
    protected boolean inUpdate() {
        return inUpdate;
    }

    /** A property of a part of the field changed; the field itself takes no action. */
    public void propertyChange(java.beans.PropertyChangeEvent event) {
    }

    /** Copies the field's selection to the clipboard; a field holding no text has none. */
    public void copy() {
    }

    public com.tibco.ae.designerapi.AEResource getResource() {
        return resource;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** The text field that holds a global-variable reference in global-variable mode. */
    public javax.swing.JTextField getGVarField() {
        if (gVarField == null) {
            gVarField = new javax.swing.JTextField();
        }
        return gVarField;
    }

    /** Shows or hides the global-variable switch. */
    public void setGVarModeToggleButtonVisible(boolean visible) {
        setWantsGVarMode(visible);
    }

    /** Attribute changes of a text field's document are not edits. */
    public void changedUpdate(javax.swing.event.DocumentEvent event) {
    }

    public JPanel getContentArea() {
        return contentArea;
    }

    public ConfigForm getForm() {
        return form;
    }

    public void setForm(ConfigForm form) {
        this.form = form;
    }

    /** The width the label needs for its text. */
    public int getPreferredLabelWidth() {
        return new JLabel(label.getText()).getPreferredSize().width;
    }

    /** Lays the label out that wide (forms line their fields' labels up). */
    public void setLabelWidth(int width) {
        label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
        revalidate();
    }

    /** The errors of the field's value: a required field left empty has one. */
    public com.tibco.ae.designerapi.DesignerError[] validateField() {
        if (isRequired() && isEmpty() && isVisible()) {
            return new com.tibco.ae.designerapi.DesignerError[] {
                    new com.tibco.ae.designerapi.DesignerError(getPropertyName(), getLabelText() + " is required")};
        }
        return new com.tibco.ae.designerapi.DesignerError[0];
    }

    /** Whether the form's Reset leaves this field as it is; the plain field is reset. */
    public boolean ignoresReset() {
        return false;
    }

    /** The value the field shows; the plain field shows none. */
    public Object getValue() {
        return null;
    }

    /** Shows the value. */
    public void setValue(Object value) {
    }

    /** Whether the value is "true". */
    public boolean getValueAsBoolean() {
        return "true".equals(String.valueOf(getValue()));
    }

    /** The resource's value of the field's property. */
    public Object getPropertyValue() {
        if (form == null || form.getResource() == null) {
            return null;
        }
        return !isStringValue() ? form.getResource().getObject(propertyName) : form.getResource().getValue(propertyName);
    }

    /** Shows the resource's value again. */
    public void reset() {
        setValue(getPropertyValue());
    }

    public boolean isEmpty() {
        Object v = getValue();
        return v == null || String.valueOf(v).length() == 0;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    /** Whether a hidden field's value is left out when the form is checked. */
    public void setIgnoreWhenHidden(boolean ignoreWhenHidden) {
        this.ignoreWhenHidden = ignoreWhenHidden;
    }

    public boolean isIgnoreWhenHidden() {
        return ignoreWhenHidden;
    }

    protected boolean supportsGVarMode() {
        return false;
    }

    /** Offers the global-variable switch, where the field supports it. */
    public void setWantsGVarMode(boolean wants) {
        if (wants && supportsGVarMode()) {
            add(gVarButton, BorderLayout.EAST);
        } else {
            remove(gVarButton);
        }
    }

    public JToggleButton getGVarButton() {
        return gVarButton;
    }

    /** In global-variable mode the field's own input is off. */
    public void setInGVarMode(boolean gVarMode) {
        inGVarMode = gVarMode;
        gVarButton.setSelected(gVarMode);
        updateFormFieldUI();
    }

    /** Enables the content for the mode; true when the field's own input is on. */
    protected boolean updateFormFieldUI() {
        for (Component c : contentArea.getComponents()) {
            c.setEnabled(!inGVarMode);
        }
        return !inGVarMode;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == gVarButton) {
            setInGVarMode(gVarButton.isSelected());
        }
    }

    /** The form is closed; a field holding more than Swing components lets them go. */
    public void dispose() {
    }

    /** The mark the designer puts on a field whose reference names no resource. */
    public static final javax.swing.Icon BROKEN_ICON = new javax.swing.ImageIcon(
            new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));

    /** The field's status mark (the designer shows it beside the field). */
    protected final JLabel statusLabel = new JLabel();

    /** Shows the field's status again: the error mark when the value was found in error, else none. */
    protected void updateStatusIcon() {
        statusLabel.setIcon(verificationError != null ? VALIDATION_ERROR_ICON : null);
    }

    /** The mark the designer puts on a field whose value has an error. */
    public static final javax.swing.Icon VALIDATION_ERROR_ICON = new javax.swing.ImageIcon(
            new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));

    private boolean expandVertically;
    private boolean applyWhenHidden;
    private com.tibco.ae.designerapi.DesignerError verificationError;

    /** Whether the field takes the height the form has left. */
    public void setExpandVertically(boolean expand) {
        expandVertically = expand;
    }

    public boolean isExpandVertically() {
        return expandVertically;
    }

    /** Whether a hidden field's value is still written to the resource. */
    public void setApplyWhenHidden(boolean apply) {
        applyWhenHidden = apply;
    }

    public boolean isApplyWhenHidden() {
        return applyWhenHidden;
    }

    /** The error shown against the field; null clears it. */
    public void setFieldVerificationError(com.tibco.ae.designerapi.DesignerError error) {
        verificationError = error;
        setToolTipText(error == null ? null : error.toString());
    }

    public com.tibco.ae.designerapi.DesignerError getFieldVerificationError() {
        return verificationError;
    }

    /** Tells the form the value changed. */
    protected void fieldHasChanged() {
        if (form != null && !inUpdate) {
            form.fieldHasChanged(new FieldChangeEvent(this, propertyName, getPropertyValue(), getValue()));
        }
    }
}
