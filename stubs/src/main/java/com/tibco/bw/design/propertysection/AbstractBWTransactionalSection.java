// Stand-in for the host engine's API: a property section of an activity, its controls bound to the attributes of the activity's model object.
package com.tibco.bw.design.propertysection;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.PropertyField;

import java.util.function.Function;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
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

    /** The designer calls this when the section closes; its controls go with their window. */
    public void dispose() {
    }

    /** Public: the section's table actions, in other packages, read it. */
    public EObject getInput() {
        return input;
    }

    protected BindingManager getBindingManager() {
        return bindingManager;
    }

    private final org.eclipse.emf.common.command.CommandStack commandStack = new org.eclipse.emf.common.command.BasicCommandStack();

    /** The editing domain the section changes the model through: its commands run at once on the model. */
    protected org.eclipse.emf.transaction.TransactionalEditingDomain getTransactionalEditingDomain() {
        return () -> commandStack;
    }

    protected org.eclipse.emf.transaction.TransactionalEditingDomain getEditingDomain() {
        return getTransactionalEditingDomain();
    }

    /** Runs the command on the model through the editing domain's command stack. */
    protected void execute(org.eclipse.emf.common.command.Command command) {
        getEditingDomain().getCommandStack().execute(command);
    }

    /** Shows each attribute in its control and writes what is typed or ticked back into the model object. */
    public static class BindingManager {
        public void bind(AttributeBindingField field, EObject object, EAttribute attribute) {
            if (field.getControl() instanceof org.eclipse.swt.widgets.Spinner) {
                org.eclipse.swt.widgets.Spinner spinner = (org.eclipse.swt.widgets.Spinner) field.getControl();
                Object number = object.eGet(attribute);
                spinner.setSelection(number instanceof Number ? ((Number) number).intValue() : 0);
                spinner.addListener(SWT.Modify, e -> object.eSet(attribute, spinner.getSelection()));
                return;
            }
            if (field.getControl() instanceof Button) {
                bind((Button) field.getControl(), object, attribute);
                return;
            }
            if (field.getControl() instanceof org.eclipse.swt.widgets.Combo) {
                org.eclipse.swt.widgets.Combo combo = (org.eclipse.swt.widgets.Combo) field.getControl();
                Object choice = object.eGet(attribute);
                combo.setText(choice == null ? "" : choice.toString());
                combo.addListener(SWT.Selection, e -> object.eSet(attribute, combo.getText()));
                return;
            }
            Text text = field.getTextControl();
            Object value = object.eGet(attribute);
            text.setText(value == null ? "" : value.toString());
            text.addListener(SWT.Modify, e -> object.eSet(attribute, text.getText()));
        }

        /** Shows the attribute as the viewer's selection; a choice made goes into the model. */
        public void bindCustomViewer(org.eclipse.jface.viewers.StructuredViewer viewer, EObject object, EAttribute attribute) {
            Object value = object.eGet(attribute);
            viewer.setSelection(value == null ? org.eclipse.jface.viewers.StructuredSelection.EMPTY
                    : new org.eclipse.jface.viewers.StructuredSelection(value));
            viewer.addSelectionChangedListener(e -> {
                Object chosen = ((org.eclipse.jface.viewers.IStructuredSelection) e.getSelection()).getFirstElement();
                if (chosen != null) {
                    object.eSet(attribute, chosen);
                }
            });
        }

        /**
         * Shows the attribute (through modelToTarget, when given) as the viewer's selection; a
         * choice made goes into the model through targetToModel.
         */
        public void bindCustomViewer(org.eclipse.jface.viewers.StructuredViewer viewer, EObject object, EAttribute attribute,
                Function<Object, Object> targetToModel, Function<Object, Object> modelToTarget) {
            Object value = modelToTarget == null ? object.eGet(attribute) : modelToTarget.apply(object.eGet(attribute));
            viewer.setSelection(value == null ? org.eclipse.jface.viewers.StructuredSelection.EMPTY
                    : new org.eclipse.jface.viewers.StructuredSelection(value));
            viewer.addSelectionChangedListener(e -> {
                Object chosen = ((org.eclipse.jface.viewers.IStructuredSelection) e.getSelection()).getFirstElement();
                if (chosen != null) {
                    object.eSet(attribute, targetToModel == null ? chosen : targetToModel.apply(chosen));
                }
            });
        }

        /** The list viewer of the control shows the feature's list again whenever the list changes. */
        public void bindListViewerControl(org.eclipse.swt.widgets.Control control, EObject object, EStructuralFeature feature) {
            object.eAdapters().add(new org.eclipse.emf.common.notify.impl.AdapterImpl() {
                @Override
                public void notifyChanged(org.eclipse.emf.common.notify.Notification notification) {
                    Object viewer = control.isDisposed() ? null : control.getData(VIEWER_KEY);
                    if (notification.getFeature() == feature && viewer instanceof org.eclipse.jface.viewers.Viewer) {
                        ((org.eclipse.jface.viewers.Viewer) viewer).refresh();
                    }
                }
            });
        }

        /** Where a list control keeps its viewer (set by the table that makes both). */
        public static final String VIEWER_KEY = "viewer";

        /** Shows the attribute in a property field (through modelToTarget, when given); what is typed goes into the model through targetToModel. */
        public void bind(PropertyField field, EStructuralFeature feature, EObject object, Function<Object, Object> targetToModel,
                Function<Object, Object> modelToTarget) {
            Text text = field.getTextControl();
            Object value = modelToTarget == null ? object.eGet(feature) : modelToTarget.apply(object.eGet(feature));
            text.setText(value == null ? "" : value.toString());
            text.addListener(SWT.Modify,
                    e -> object.eSet(feature, targetToModel == null ? text.getText() : targetToModel.apply(text.getText())));
        }

        /** Shows a boolean attribute in a check box (through modelToTarget, when given); ticking goes into the model through targetToModel. */
        public void bind(Button checkBox, EStructuralFeature feature, EObject object, Function<Object, Object> targetToModel,
                Function<Object, Object> modelToTarget) {
            Object value = modelToTarget == null ? object.eGet(feature) : modelToTarget.apply(object.eGet(feature));
            checkBox.setSelection(Boolean.TRUE.equals(value));
            checkBox.addListener(SWT.Selection, e -> object.eSet(feature,
                    targetToModel == null ? checkBox.getSelection() : targetToModel.apply(checkBox.getSelection())));
        }

        public void bind(Button checkBox, EObject object, EAttribute attribute) {
            checkBox.setSelection(Boolean.TRUE.equals(object.eGet(attribute)));
            checkBox.addListener(SWT.Selection, e -> object.eSet(attribute, checkBox.getSelection()));
        }

        /** Shows the attribute in a text box; what is typed goes into the model (as the attribute's type). */
        public void bind(Text text, EObject object, EAttribute attribute) {
            Object value = object.eGet(attribute);
            text.setText(value == null ? "" : value.toString());
            text.addListener(SWT.Modify, e -> object.eSet(attribute,
                    org.eclipse.emf.ecore.util.EcoreUtil.createFromString(attribute.getEAttributeType(), text.getText())));
        }

        /** Shows a number attribute in a spinner; a new selection goes into the model. */
        public void bind(org.eclipse.swt.widgets.Spinner spinner, EObject object, EAttribute attribute) {
            Object number = object.eGet(attribute);
            spinner.setSelection(number instanceof Number ? ((Number) number).intValue() : 0);
            spinner.addListener(SWT.Modify, e -> object.eSet(attribute, spinner.getSelection()));
        }
    }
}
