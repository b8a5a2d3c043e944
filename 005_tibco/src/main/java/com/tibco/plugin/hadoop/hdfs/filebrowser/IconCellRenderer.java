package com.tibco.plugin.hadoop.hdfs.filebrowser;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each tree node with the icon of its IconData (the expanded icon for an open folder) and
 * the data's text.
 */
class IconCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Called first so that the default text, colours and icon for this state are set; setIcon
		// below replaces only the icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Accepts a DefaultMutableTreeNode wrapping IconData, or IconData itself. Anything else
		// keeps the default icon.
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject()
				: value;
		if (userObject instanceof IconData) {
			IconData data = (IconData) userObject;
			setIcon(expanded ? data.getExpandedIcon() : data.getIcon());
		}
		// The same component is returned for every cell.
		return this;
	}
}
