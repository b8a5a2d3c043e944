// Stand-in for the host engine's API: edits a table form field's cell of a property with a text field or a combo box; the field takes the change.
package com.tibco.ae.processapi.ui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PropertyCellEditor extends DefaultCellEditor {
    private final TableFormField field;

    public PropertyCellEditor(TableFormField field, String property, JTextField editor) {
        super(editor);
        this.field = field;
    }

    public PropertyCellEditor(TableFormField field, String property, JComboBox editor) {
        super(editor);
        this.field = field;
    }

    public boolean stopCellEditing() {
        boolean stopped = super.stopCellEditing();
        if (stopped) {
            field.dataChanged();
        }
        return stopped;
    }
}
