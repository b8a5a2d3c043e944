// Stand-in for the host engine's API: a table form field's cell edited through a button (the cell's text beside it).
package com.tibco.ae.processapi.ui.table;

import com.tibco.ae.designerapi.DesignerDocument;

import javax.swing.JTextField;

public class ButtonCellEditor extends PropertyCellEditor {
    private final DefaultTableController controller;

    public ButtonCellEditor(TableFormField field, String property, DefaultTableController controller) {
        super(field, property, new JTextField());
        this.controller = controller;
    }

    /** The document the button's dialogs belong to. */
    protected DesignerDocument getDesignerDocument() {
        return controller == null ? null : controller.getDesignerDocument();
    }
}
