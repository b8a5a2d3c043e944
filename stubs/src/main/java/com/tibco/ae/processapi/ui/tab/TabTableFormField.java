// Stand-in for the host engine's API: a form field holding rows (a table with Add and Remove); its value is <property><row column="value" .../>...</property>.
package com.tibco.ae.processapi.ui.tab;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

public class TabTableFormField extends ConfigFormField {
    private final DefaultTableModel model = new DefaultTableModel();
    private final JTable table = new JTable(model);
    private final TabTableColumnModel columns = new TabTableColumnModel(table, model);

    /** width and height size the visible table. */
    public TabTableFormField(String propertyName, String displayName, int width, int height) {
        super(propertyName, displayName);
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(Math.max(width * 20, 200), Math.max(height, 60)));
        JPanel buttons = new JPanel();
        JButton add = new JButton("+");
        add.addActionListener(e -> addAction());
        JButton remove = new JButton("-");
        remove.addActionListener(e -> {
            if (table.getSelectedRow() >= 0) {
                model.removeRow(table.getSelectedRow());
                fieldHasChanged();
            }
        });
        buttons.add(add);
        buttons.add(remove);
        getContentArea().add(scroller, BorderLayout.CENTER);
        getContentArea().add(buttons, BorderLayout.EAST);
    }

    public TabTableFormField(String propertyName, String displayName) {
        this(propertyName, displayName, 10, 100);
    }

    public TabTableColumnModel getColumnModel() {
        return columns;
    }

    /** Add was pressed: an empty row is added and selected. */
    public void addAction() {
        model.addRow(new Object[model.getColumnCount()]);
        table.getSelectionModel().setSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
        fieldHasChanged();
    }

    /** The selected row, or null. */
    public TabTableRow getSelectedRow() {
        int row = table.getSelectedRow();
        return row < 0 ? null : new TabTableRow(this, model, row);
    }

    void rowChanged() {
        fieldHasChanged();
    }

    public boolean isStringValue() {
        return false;
    }

    public Object getValue() {
        XiNode value = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
        for (int r = 0; r < model.getRowCount(); r++) {
            XiNode row = value.appendElement(ExpandedName.makeName("row"));
            for (int c = 0; c < model.getColumnCount(); c++) {
                Object cell = model.getValueAt(r, c);
                if (cell != null) {
                    row.setAttributeStringValue(ExpandedName.makeName(columns.getProperty(c)), String.valueOf(cell));
                }
            }
        }
        return value;
    }

    public void setValue(Object value) {
        model.setRowCount(0);
        if (value instanceof XiNode) {
            for (Iterator<XiNode> it = ((XiNode) value).getChildren(); it.hasNext();) {
                XiNode row = it.next();
                if (row.getNodeType() == XiNode.ELEMENT) {
                    Object[] cells = new Object[model.getColumnCount()];
                    for (int c = 0; c < cells.length; c++) {
                        cells[c] = row.getAttributeStringValue(ExpandedName.makeName(columns.getProperty(c)));
                    }
                    model.addRow(cells);
                }
            }
        }
    }
}
