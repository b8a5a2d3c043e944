// Stand-in for the host engine's API: a resource's configuration form, one Swing row per field, bound to the resource's properties.
package com.tibco.ae.designerapi.forms;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerError;

import javax.swing.JPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigForm extends JPanel implements GroupableView, java.awt.event.ActionListener {
    private final List<ConfigFormField> fields = new ArrayList<>();
    private final List<FieldChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DesignerError> errors = new ArrayList<>();
    private AEResource resource;

    /** The form is done with: it leaves the window it is in. */
    public void delete() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    public ConfigForm() {
        super(new GridBagLayout());
    }

    /** A form of that name with its own OK and Reset buttons (action commands "ok", "reset"), heard by actionPerformed. */
    public ConfigForm(String name) {
        this();
        setName(name);
        buttonRow.add(formButton("OK", "ok"));
        buttonRow.add(formButton("Reset", "reset"));
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 1000;
        c.anchor = GridBagConstraints.SOUTHEAST;
        add(buttonRow, c);
    }

    private final JPanel buttonRow = new JPanel();

    /** A component placed as in a BorderLayout (a subclass's tabs, CENTER): the form's grid gives it the room left. */
    protected void addImpl(java.awt.Component component, Object constraints, int index) {
        if (constraints instanceof String && getLayout() instanceof GridBagLayout) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 999;
            c.weightx = 1;
            c.weighty = 1;
            c.fill = GridBagConstraints.BOTH;
            constraints = c;
        }
        super.addImpl(component, constraints, index);
    }

    private javax.swing.JButton formButton(String label, String command) {
        javax.swing.JButton b = new javax.swing.JButton(label);
        b.setActionCommand(command);
        b.addActionListener(this);
        return b;
    }

    /** Adds a Cancel button (action command "Cancel") to the form's own buttons. */
    public void setShowCancelButton(boolean show) {
        if (show) {
            buttonRow.add(formButton("Cancel", "Cancel"));
        }
    }

    /** A button of the form's own: "ok" puts every field's value into the resource. */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if ("ok".equals(e.getActionCommand())) {
            pressOK();
        }
    }

    private ConfigFormGroup group;
    private FormValidator validator;

    /** The validator the form's fields and the form are checked with. */
    public void setFormValidator(FormValidator validator) {
        this.validator = validator;
    }

    public FormValidator getFormValidator() {
        return validator;
    }

    private ConfigFormValidator configFormValidator;
    private String formErrorsShown = "";

    /** The validator the form is checked with after each field change; what it finds goes to the errors and the error log. */
    public void setConfigFormValidator(ConfigFormValidator validator) {
        this.configFormValidator = validator;
    }

    /** The group the form is shown in; null while it is shown on its own. */
    public ConfigFormGroup getConfigFormGroup() {
        return group;
    }

    void setConfigFormGroup(ConfigFormGroup group) {
        this.group = group;
    }

    /** Takes the field off the form (it can be added again). */
    public void removeField(ConfigFormField field) {
        if (fields.remove(field)) {
            remove(field);
        }
    }

    public void addField(ConfigFormField field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = fields.size();
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(field, c);
        fields.add(field);
        field.setForm(this);
        field.setResource(resource);
        if (resource != null) {
            loading = true;
            try {
                field.reset();
            } finally {
                loading = false;
            }
        }
    }

    /** While a field shows the resource's value: its own change events (a combo box filled) store nothing. */
    private boolean loading;

    /** Adds the field at that place among the form's fields. */
    public void addField(int index, ConfigFormField field) {
        addField(field);
        fields.remove(field);
        fields.add(Math.max(0, Math.min(index, fields.size())), field);
        java.awt.LayoutManager layout = getLayout();
        if (layout instanceof java.awt.GridBagLayout) {
            for (int i = 0; i < fields.size(); i++) {
                GridBagConstraints c = ((java.awt.GridBagLayout) layout).getConstraints(fields.get(i));
                c.gridy = i;
                ((java.awt.GridBagLayout) layout).setConstraints(fields.get(i), c);
            }
        }
    }

    public int getFieldCount() {
        return fields.size();
    }

    /** The frame the form is shown in, or null. */
    public java.awt.Frame getParentFrame() {
        java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
        return w instanceof java.awt.Frame ? (java.awt.Frame) w : null;
    }

    /** The form's fields, in order. */
    public java.util.Iterator getFields() {
        return new ArrayList(fields).iterator();
    }

    /** Lays the fields out again; a form that lays its fields out itself overrides it. */
    protected void rebuildFormView() {
        revalidate();
    }

    /** The form is closed: its fields let go of what they hold. */
    public void dispose() {
        for (ConfigFormField f : fields) {
            f.dispose();
        }
    }

    /** The verifier of single fields; the plain form has none. */
    public FieldVerifier getFieldVerifier() {
        return null;
    }

    public ConfigFormValidator getConfigFormValidator() {
        return configFormValidator;
    }

    /** The window the form is shown in (a ConfigFormDialog when edited in one), or null. */
    public java.awt.Window getParentDialog() {
        return javax.swing.SwingUtilities.getWindowAncestor(this);
    }

    /** Shows the errors (in a message dialog when the form is on screen); they join the form's errors. */
    public void showErrors(String title, com.tibco.ae.designerapi.DesignerError[] found) {
        errors.addAll(java.util.Arrays.asList(found));
        if (isShowing()) {
            StringBuilder text = new StringBuilder();
            for (com.tibco.ae.designerapi.DesignerError e : found) {
                text.append(e).append('\n');
            }
            javax.swing.JOptionPane.showMessageDialog(this, text.toString(), title, javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The fields' error marks follow their verification errors. */
    public void updateFieldStatusIcons() {
        repaint();
    }

    public ConfigFormField getFieldForProperty(String property) {
        for (ConfigFormField f : fields) {
            if (f.getPropertyName().equals(property)) {
                return f;
            }
        }
        return null;
    }

    /** Binds the form to the resource: each field shows the resource's value. */
    public void setResource(AEResource resource) {
        this.resource = resource;
        loading = true;
        try {
            for (ConfigFormField f : fields) {
                f.setResource(resource);
                f.reset();
            }
        } finally {
            loading = false;
        }
    }

    public AEResource getResource() {
        return resource;
    }

    public void addFieldChangeListener(FieldChangeListener listener) {
        listeners.add(listener);
    }

    public void removeFieldChangeListener(FieldChangeListener listener) {
        listeners.remove(listener);
    }

    private final List<FormButtonListener> buttonListeners = new CopyOnWriteArrayList<>();

    /** A listener told when a button of the form (as "reset") is pressed. */
    public void addFormButtonListener(FormButtonListener listener) {
        buttonListeners.add(listener);
    }

    public void removeFormButtonListener(FormButtonListener listener) {
        buttonListeners.remove(listener);
    }

    /** A listener told only of changes of that property's field. */
    public void addFieldChangeListener(String property, FieldChangeListener listener) {
        listeners.add(new PropertyListener(property, listener));
    }

    public void removeFieldChangeListener(String property, FieldChangeListener listener) {
        listeners.remove(new PropertyListener(property, listener));
    }

    private static final class PropertyListener implements FieldChangeListener {
        private final String property;
        private final FieldChangeListener listener;

        PropertyListener(String property, FieldChangeListener listener) {
            this.property = property;
            this.listener = listener;
        }

        public void fieldChanged(FieldChangeEvent event) {
            if (property.equals(event.getPropertyName())) {
                listener.fieldChanged(event);
            }
        }

        public boolean equals(Object o) {
            return o instanceof PropertyListener && ((PropertyListener) o).property.equals(property)
                    && ((PropertyListener) o).listener == listener;
        }

        public int hashCode() {
            return property.hashCode();
        }
    }

    /** A field changed: the resource takes the field's value, a validating resource checks it, the listeners are told. */
    public void fieldHasChanged(FieldChangeEvent event) {
        ConfigFormField field = getFieldForProperty(event.getPropertyName());
        if (resource != null && field != null && !loading) {
            Object value = field.getValue();
            try {
                ConfigFormField.store(resource, field.getPropertyName(), value);
            } catch (ContentException e) {
                errors.add(new DesignerError(field.getPropertyName(), e.getMessage()));
            }
            if (resource instanceof ConfigFormValidator) {
                DesignerError[] found = ((ConfigFormValidator) resource).checkField(field);
                if (found != null) {
                    errors.addAll(java.util.Arrays.asList(found));
                }
            }
        }
        if (configFormValidator != null && field != null) {
            DesignerError[] found = configFormValidator.checkForm(this);
            List<DesignerError> formErrors = found == null ? new ArrayList<>() : java.util.Arrays.asList(found);
            errors.addAll(formErrors);
            // the error log hears a finding once, not at every key typed
            if (!formErrors.toString().equals(formErrorsShown)) {
                formErrorsShown = formErrors.toString();
                for (DesignerError e : formErrors) {
                    DesignerError.addToErrorLog(e);
                }
            }
        }
        for (FieldChangeListener l : listeners) {
            l.fieldChanged(event);
        }
    }

    /** As the OK button: every field puts its value into the resource. */
    public void pressOK() {
        for (ConfigFormField f : fields) {
            try {
                f.ok();
            } catch (Exception e) {
                errors.add(new DesignerError(f.getPropertyName(), e.getMessage()));
            }
        }
    }

    /** The errors found since the form was shown. */
    public List getErrors() {
        return new ArrayList(errors);
    }
}
