// Stand-in for the host engine's API: a row of a tab-table field.
package com.tibco.ae.processapi.ui.tab;

import javax.swing.table.DefaultTableModel;

public class TabTableRow {
    private final TabTableFormField field;
    private final DefaultTableModel model;
    private final int row;

    TabTableRow(TabTableFormField field, DefaultTableModel model, int row) {
        this.field = field;
        this.model = model;
        this.row = row;
    }

    public void setValueAt(int column, Object value) {
        model.setValueAt(value, row, column);
        field.rowChanged();
    }

    /** The cell's text, or null. */
    public String getValueAt(int column) {
        Object value = model.getValueAt(row, column);
        return value == null ? null : String.valueOf(value);
    }
}
