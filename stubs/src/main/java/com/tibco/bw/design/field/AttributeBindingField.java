// Stand-in for the host engine's API: the field that holds an attribute's value, a literal typed in its text control (the plain designer binds no process properties).
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The control the section shows for the attribute: made in the parent where the factory is called
 * (after the row's label), the field moved into it with the field's layout data (filling the row
 * when it has none), so showing or hiding the binding field shows or hides the field.
 */
public class AttributeBindingField extends Composite {
    private final Text text;
    private final Control control;
    private final QName propertyType;

    public AttributeBindingField(Composite parent, Control field, QName propertyType) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        setBackground(parent.getBackground());
        Object layoutData = field.getLayoutData();
        setLayoutData(layoutData == null && parent.getLayout() instanceof GridLayout ? new GridData(GridData.FILL_HORIZONTAL) : layoutData);
        field.setLayoutData(null);
        field.setParent(this);
        this.control = field;
        this.text = field instanceof FilePickerField ? ((FilePickerField) field).getTextControl()
                : field instanceof PasswordField ? ((PasswordField) field).getTextControl()
                : field instanceof ResourcePickerField ? ((ResourcePickerField) field).getTextField()
                : field instanceof Text ? (Text) field : null;
        this.propertyType = propertyType;
    }

    /** The control the value is shown in (a text field, or e.g. a spinner, whose text control is then null). */
    public Control getControl() {
        return control;
    }

    public Text getTextControl() {
        return text;
    }

    public QName getPropertyType() {
        return propertyType;
    }
}
