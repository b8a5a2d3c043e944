// Stand-in for the host engine's API: a property section of an activity, its controls bound to the attributes of the activity's model object.
package com.tibco.bw.design.propertysection;

import com.tibco.bw.design.field.AttributeBindingField;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractBWTransactionalSection {
    private final BindingManager bindingManager = new BindingManager();
    private EObject input;
    private Composite control;

    protected abstract Class<?> getModelClass();

    protected abstract Composite doCreateControl(Composite root);

    protected abstract void initBindings();

    protected void postInitBindings() {
    }

    /** The designer makes the controls once... */
    public void createControls(Composite parent) {
        control = doCreateControl(parent);
    }

    /** ...then hands the section the activity's model object, which the bindings show and change. */
    public void setInput(EObject input) {
        if (!getModelClass().isInstance(input)) {
            throw new IllegalArgumentException(input + " is not a " + getModelClass().getName());
        }
        this.input = input;
        initBindings();
        postInitBindings();
    }

    public Composite getControl() {
        return control;
    }

    protected EObject getInput() {
        return input;
    }

    protected BindingManager getBindingManager() {
        return bindingManager;
    }

    /** Shows each attribute in its control and writes what is typed or ticked back into the model object. */
    public static class BindingManager {
        public void bind(AttributeBindingField field, EObject object, EAttribute attribute) {
            Text text = field.getTextControl();
            Object value = object.eGet(attribute);
            text.setText(value == null ? "" : value.toString());
            text.addListener(SWT.Modify, e -> object.eSet(attribute, text.getText()));
        }

        public void bind(Button checkBox, EObject object, EAttribute attribute) {
            checkBox.setSelection(Boolean.TRUE.equals(object.eGet(attribute)));
            checkBox.addListener(SWT.Selection, e -> object.eSet(attribute, checkBox.getSelection()));
        }
    }
}
