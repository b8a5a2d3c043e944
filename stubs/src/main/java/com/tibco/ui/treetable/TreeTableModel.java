// Stand-in for the host engine's API: a tree whose nodes have values in columns; column 0 (of class TreeTableModel) shows the tree.
package com.tibco.ui.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);
}
