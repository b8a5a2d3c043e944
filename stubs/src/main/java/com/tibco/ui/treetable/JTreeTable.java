// Stand-in for the host engine's API: a table whose first column shows the model's tree (expanding rows), the other columns the nodes' values.
package com.tibco.ui.treetable;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class JTreeTable extends JTable {
    private final TreeRenderer tree;

    public JTreeTable(final TreeTableModel model) {
        tree = new TreeRenderer(model);
        final AbstractTableModel rows = new AbstractTableModel() {
            public int getRowCount() {
                return tree.getRowCount();
            }

            public int getColumnCount() {
                return model.getColumnCount();
            }

            public String getColumnName(int column) {
                return model.getColumnName(column);
            }

            public Class getColumnClass(int column) {
                return model.getColumnClass(column);
            }

            public Object getValueAt(int row, int column) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                return model.getValueAt(node, column);
            }
        };
        setModel(rows);
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                rows.fireTableDataChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                rows.fireTableDataChanged();
            }
        });
        setDefaultRenderer(TreeTableModel.class, tree);
        tree.setRowHeight(getRowHeight());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                if (row >= 0 && columnAtPoint(e.getPoint()) == 0) {
                    if (tree.isExpanded(row)) {
                        tree.collapseRow(row);
                    } else {
                        tree.expandRow(row);
                    }
                }
            }
        });
    }

    /** The tree drawn in the first column. */
    public JTree getTree() {
        return tree;
    }

    private class TreeRenderer extends JTree implements TableCellRenderer {
        private int visibleRow;

        TreeRenderer(TreeTableModel model) {
            super(model);
        }

        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        public void paint(Graphics g) {
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }
}
