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
            field.reset();
        }
    }

    public List getFields() {
        return new ArrayList(fields);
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
        for (ConfigFormField f : fields) {
            f.setResource(resource);
            f.reset();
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
        if (resource != null && field != null) {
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
