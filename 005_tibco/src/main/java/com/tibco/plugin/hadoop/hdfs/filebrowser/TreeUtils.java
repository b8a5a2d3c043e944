package com.tibco.plugin.hadoop.hdfs.filebrowser;

import javax.swing.JTree;

/**
 * Opens or closes every row of a tree; rows that appear while opening are opened too.
 */
class TreeUtils {

	static void expandAll(JTree tree, boolean expand) {
		if (expand) {
			// getRowCount is read again on each pass, so rows revealed by an expansion are reached
			// later in this loop.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
		} else {
			// Goes bottom-up because collapsing a row only removes rows below it, which leaves the
			// indices of rows not yet visited unchanged.
			for (int row = tree.getRowCount() - 1; row >= 0; row--) {
				tree.collapseRow(row);
			}
		}
	}
}
