/*
 * Pairs a tree node's payload with its normal and expanded icons. toString delegates to the
 * payload, so the tree shows the payload's text.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

import javax.swing.Icon;

class IconData {
	protected Icon iconFile;
	protected Icon expandedIcon;
	protected Object dataFile;

	public IconData(Icon icon, Object data) {
		iconFile = icon;
		expandedIcon = null;
		dataFile = data;
	}

	public IconData(Icon icon, Icon expandedIcon, Object data) {
		this.iconFile = icon;
		this.expandedIcon = expandedIcon;
		this.dataFile = data;
	}

	public Icon getIcon() {
		return iconFile;
	}

	public Icon getExpandedIcon() {
		// Falls back to the normal icon when no expanded icon was given.
		return expandedIcon != null ? expandedIcon : iconFile;
	}

	public Object getObject() {
		return dataFile;
	}

	public String toString() {
		return dataFile.toString();
	}
}
