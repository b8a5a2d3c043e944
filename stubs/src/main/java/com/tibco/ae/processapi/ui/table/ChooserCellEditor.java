// Stand-in for the host engine's API: edits a table form field's cell that names a resource; here as text.
package com.tibco.ae.processapi.ui.table;

import javax.swing.JTextField;

public class ChooserCellEditor extends PropertyCellEditor {
    public ChooserCellEditor(TableFormField field, String property, DefaultTableController controller) {
        super(field, property, new JTextField());
    }
}
