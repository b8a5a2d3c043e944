// Stand-in for the host engine's API: a form field holding rows of values; its value is a node of <row> elements (or its controller's row tag), a child per column.
package com.tibco.ae.processapi.ui.table;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

public class TableFormField extends ConfigFormField {
    protected final TableFormColumn[] columns;
    private final DefaultTableModel model;
    protected final JTable table;

    /** The element name of a row in the field's value. */
    public String rowTag = "row";
    /** Columns kept in each row's value but not shown, and their values a row. */
    protected String[] hiddenColumns = new String[0];
    /** A Vector a row of its hidden columns' values, in hiddenColumns' order. */
    protected final java.util.Vector hiddenRows = new java.util.Vector();
    /** The hidden column holding each row's detail columns (a list of TableFormColumn); null when none. */
    protected String nestedColumn;

    /** hiddenColumns: the row values kept without a column of the table. */
    public TableFormField(String propertyName, String displayName, TableFormColumn[] columns, String[] hiddenColumns, int rows, int height) {
        this(propertyName, displayName, columns, rows, height);
        this.hiddenColumns = hiddenColumns;
    }

    /** The button adding a row; the stand-in's table has none (rows come from the value). */
    protected javax.swing.JButton addButton;

    /** Shows a boolean cell as a check box. */
    protected javax.swing.table.TableCellRenderer checkBoxRenderer = new javax.swing.table.TableCellRenderer() {
        private final javax.swing.JCheckBox box = new javax.swing.JCheckBox();

        public java.awt.Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
            box.setSelected(Boolean.parseBoolean(String.valueOf(value)));
            box.setHorizontalAlignment(javax.swing.JCheckBox.CENTER);
            return box;
        }
    };

    /** rows: the visible rows. */
    public TableFormField(String propertyName, String displayName, TableFormColumn[] columns, int rows) {
        this(propertyName, displayName, columns, rows, rows * 20);
    }

    /** rows and height size the visible table. */
    public TableFormField(String propertyName, String displayName, TableFormColumn[] columns, int rows, int height) {
        super(propertyName, displayName);
        this.columns = columns;
        String[] labels = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            labels[i] = columns[i].label;
        }
        model = new DefaultTableModel(labels, 0);
        table = new JTable(model);
        for (int i = 0; i < columns.length; i++) {
            setColumnEditor(columns[i]);
            if (columns[i].defaultWidth > 0) {
                table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].defaultWidth);
            }
        }
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(300, Math.max(height, 60)));
        getContentArea().add(scroller, BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    /** The selected row changed. */
    protected void rowSelectionChanged() {
    }

    /** Names the hidden column holding each row's detail columns. */
    public void setNestedColumn(String columnName) {
        nestedColumn = columnName;
    }

    /** Sets how the column's cells are edited: a choice column with its choices, else as text. */
    protected void setColumnEditor(TableFormColumn column) {
        if (column.choices != null) {
            table.getColumn(column.label).setCellEditor(new DefaultCellEditor(new JComboBox<>(column.choices)));
        }
    }

    public TableFormColumn getColumn(int index) {
        return columns[index];
    }

    /** A text cell's document that refuses the invalid characters. */
    protected static class ValidatedDocument extends javax.swing.text.PlainDocument {
        private final String invalidCharacters;

        public ValidatedDocument(TableFormField field, String invalidCharacters, String requiredCharacters) {
            this.invalidCharacters = invalidCharacters == null ? "" : invalidCharacters;
        }

        public void insertString(int offset, String text, javax.swing.text.AttributeSet attributes)
                throws javax.swing.text.BadLocationException {
            if (text == null) {
                return;
            }
            for (char c : text.toCharArray()) {
                if (invalidCharacters.indexOf(c) >= 0) {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offset, text, attributes);
        }
    }

    /** Tells the field its rows changed when a cell's text changes. */
    protected static class PropertyDocumentListener implements javax.swing.event.DocumentListener {
        private final TableFormField field;

        public PropertyDocumentListener(TableFormField field, Object source, String property) {
            this.field = field;
        }

        public void insertUpdate(javax.swing.event.DocumentEvent e) {
        }

        public void removeUpdate(javax.swing.event.DocumentEvent e) {
        }

        public void changedUpdate(javax.swing.event.DocumentEvent e) {
        }
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    /** Puts the value into that cell; fire: tell the resource at once. */
    public void setValueAt(Object value, int row, int column, boolean fire) {
        model.setValueAt(value, row, column);
        if (fire) {
            dataChanged();
        }
    }

    public void setValueAt(Object value, int row, int column) {
        setValueAt(value, row, column, true);
    }

    /** The row selected in the table, -1 for none. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public boolean isStringValue() {
        return false;
    }

    public TableModel getTableModel() {
        return model;
    }

    public JTable getTable() {
        return table;
    }

    protected DefaultTableController tableController;

    /** How new rows are filled; the rows take the controller's element name. */
    public void setTableController(DefaultTableController tableController) {
        this.tableController = tableController;
        rowTag = tableController.getRowTag();
    }

    /** A controller of another kind than the default one fills no rows here. */
    public void setTableController(TableFormFieldController tableController) {
        if (tableController instanceof DefaultTableController) {
            setTableController((DefaultTableController) tableController);
        }
    }

    public DefaultTableController getTableController() {
        return tableController;
    }

    /** The rows shown: a Vector per row of its cells' texts ("" for an empty cell), in column order. */
    public java.util.Vector getDataVector() {
        java.util.Vector<java.util.Vector<String>> rows = new java.util.Vector<>();
        for (int r = 0; r < model.getRowCount(); r++) {
            java.util.Vector<String> row = new java.util.Vector<>();
            for (int c = 0; c < columns.length; c++) {
                Object cell = model.getValueAt(r, c);
                row.add(cell == null ? "" : String.valueOf(cell));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The rows of a value node (as getValue makes): a Vector per row of its children's texts, in order. */
    public static java.util.Vector getDataVector(Object value) {
        java.util.Vector<java.util.Vector<String>> rows = new java.util.Vector<>();
        if (value instanceof XiNode) {
            for (Iterator<XiNode> it = XiChild.getIterator((XiNode) value, ExpandedName.makeName("row")); it.hasNext();) {
                java.util.Vector<String> row = new java.util.Vector<>();
                for (Iterator<XiNode> cells = it.next().getChildren(); cells.hasNext();) {
                    XiNode cell = cells.next();
                    if (cell.getName() != null) {
                        row.add(cell.getStringValue());
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Takes all rows away. */
    public void clearTable() {
        model.setRowCount(0);
    }

    /** Adds a row of those cells; node: the row's node when it comes from one, else null. */
    public void addRow(Object[] cells, Object node) {
        model.addRow(cells);
    }

    /** The rows changed: the resource takes them. */
    public void dataChanged() {
        fieldHasChanged();
    }

    /** The rows as a node: <property><row><column>value</column>...</row>...</property>. */
    public Object getValue() {
        XiNode value = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
        for (int r = 0; r < model.getRowCount(); r++) {
            XiNode row = value.appendElement(ExpandedName.makeName(rowTag));
            for (int c = 0; c < columns.length; c++) {
                Object cell = model.getValueAt(r, c);
                if (cell != null) {
                    XiChild.setString(row, ExpandedName.makeName(columns[c].name), String.valueOf(cell));
                }
            }
            for (int h = 0; h < hiddenColumns.length && r < hiddenRows.size(); h++) {
                Object hidden = ((java.util.Vector) hiddenRows.get(r)).get(h);
                if (hidden instanceof String) {
                    XiChild.setString(row, ExpandedName.makeName(hiddenColumns[h]), (String) hidden);
                }
            }
        }
        return value;
    }

    /** Shows the rows of such a node. */
    public void setValue(Object value) {
        model.setRowCount(0);
        hiddenRows.clear();
        if (value instanceof XiNode) {
            for (Iterator<XiNode> it = XiChild.getIterator((XiNode) value, ExpandedName.makeName(rowTag)); it.hasNext();) {
                XiNode row = it.next();
                java.util.Vector hidden = new java.util.Vector();
                for (int h = 0; h < hiddenColumns.length; h++) {
                    hidden.add(XiChild.getString(row, ExpandedName.makeName(hiddenColumns[h])));
                }
                hiddenRows.add(hidden);
                Object[] cells = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    cells[c] = XiChild.getString(row, ExpandedName.makeName(columns[c].name));
                }
                model.addRow(cells);
            }
        }
    }

    private boolean nestedColumnsBuilt;

    /** When first shown: the columns not edited in the table (editable false) get their editors in a panel below it (buildNestedColumn). */
    public void addNotify() {
        super.addNotify();
        if (!nestedColumnsBuilt) {
            nestedColumnsBuilt = true;
            javax.swing.JPanel nested = new javax.swing.JPanel();
            for (int i = 0; i < columns.length; i++) {
                if (!columns[i].editable) {
                    buildNestedColumn(nested, columns[i]);
                }
            }
            getContentArea().add(nested, BorderLayout.SOUTH);
        }
    }

    /** The editor of a column edited outside the table: its title and a text field. */
    protected void buildNestedColumn(javax.swing.JPanel horizontalPanel, TableFormColumn col) {
        horizontalPanel.add(new javax.swing.JLabel(col.columnTitle));
        horizontalPanel.add(new javax.swing.JTextField(col.defaultValue, 10));
    }
}
