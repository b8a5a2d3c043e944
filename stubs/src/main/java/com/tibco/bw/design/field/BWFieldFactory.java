// Stand-in for the host engine's API: makes the controls of a property section on SWT.
package com.tibco.bw.design.field;

import java.util.function.Function;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BWFieldFactory {
    private static final BWFieldFactory INSTANCE = new BWFieldFactory();

    public static BWFieldFactory getInstance() {
        return INSTANCE;
    }

    public Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(columns, false));
        return composite;
    }

    /** required: the label is marked with an asterisk. */
    public Label createLabel(Composite parent, String text, boolean required) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(required ? text + " *" : text);
        return label;
    }

    public FilePickerField createFilePickerField(Composite parent, String[] extensions, String title) {
        return fill(new FilePickerField(parent, extensions, title));
    }

    public FilePickerField createDirectoryPickerField(Composite parent, String title) {
        return fill(new FilePickerField(parent, null, title));
    }

    public PasswordField createPasswordField(Composite parent) {
        return fill(new PasswordField(parent));
    }

    public Text createTextBox(Composite parent) {
        return fill(new Text(parent, SWT.BORDER));
    }

    public Button createCheckBox(Composite parent) {
        return new Button(parent, SWT.CHECK);
    }

    /** index: the field's place among the section's file fields. */
    public AttributeBindingField createAttributeBindingField(Composite parent, int index, Control field, QName propertyType,
            boolean editable) {
        return createAttributeBindingField(parent, field, propertyType, editable);
    }

    public AttributeBindingField createAttributeBindingField(Composite parent, Control field, QName propertyType, boolean editable) {
        return new AttributeBindingField(parent, field, propertyType);
    }

    /** kind: what the field refers to ("Property"); propertyType: the shared-resource type whose properties it names. */
    public PropertyField createPropertyField(Composite parent, String kind, QName propertyType) {
        return fill(new PropertyField(parent, propertyType));
    }

    /** Turns what a property field holds into the attribute's value: the property's name, or null (unset) when empty. */
    public Function<Object, Object> getPropertyTargetToModelUpdateValueStrategy() {
        return value -> value == null || "".equals(value) ? null : value;
    }

    /** A field naming an activity of the process that the filter selects. */
    public ActivityReferenceField createActivityReferenceField(Composite parent, org.eclipse.jface.viewers.IFilter filter) {
        return fill(new ActivityReferenceField(parent, filter));
    }

    /** Turns what an activity reference field holds into the attribute's value: the activity's name, or null (unset) when empty. */
    public Function<Object, Object> getActivityTargetToModelUpdateValueStrategy() {
        return getPropertyTargetToModelUpdateValueStrategy();
    }

    public com.tibco.bw.design.field.viewer.CustomComboViewer createComboViewer(Composite parent) {
        com.tibco.bw.design.field.viewer.CustomComboViewer viewer = new com.tibco.bw.design.field.viewer.CustomComboViewer(parent);
        fill(viewer.getControl());
        return viewer;
    }

    /** A spinner for whole numbers from minimum to maximum. */
    public org.eclipse.swt.widgets.Spinner createSpinner(Composite parent, int minimum, int maximum) {
        org.eclipse.swt.widgets.Spinner spinner = new org.eclipse.swt.widgets.Spinner(parent, SWT.BORDER);
        spinner.setMaximum(maximum);
        spinner.setMinimum(minimum);
        return fill(spinner);
    }

    public SRAttributeBindingField createSRAttributeBindingField(Composite parent, Control field, QName propertyType) {
        return new SRAttributeBindingField(parent, field, propertyType);
    }

    public Button createButton(Composite parent, String text, String toolTip, org.eclipse.swt.graphics.Image image) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setToolTipText(toolTip);
        if (image != null) {
            button.setImage(image);
        }
        return button;
    }

    private static <C extends Control> C fill(C control) {
        control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return control;
    }
}
