// Stand-in for the host engine's API: the columns of a tab-table field, each bound to a property of its rows.
package com.tibco.ae.processapi.ui.tab;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import java.util.ArrayList;
import java.util.List;

public class TabTableColumnModel {
    private final JTable table;
    private final DefaultTableModel model;
    private final List<String> properties = new ArrayList<>();

    TabTableColumnModel(JTable table, DefaultTableModel model) {
        this.table = table;
        this.model = model;
    }

    /** A column of the rows' property, edited with that editor (or the table's own when null). */
    public void addCustomColumn(String property, String label, boolean editable, TableCellEditor editor) {
        properties.add(property);
        model.addColumn(label);
        if (editor != null) {
            table.getColumnModel().getColumn(properties.size() - 1).setCellEditor(editor);
        }
    }

    String getProperty(int column) {
        return properties.get(column);
    }
}
