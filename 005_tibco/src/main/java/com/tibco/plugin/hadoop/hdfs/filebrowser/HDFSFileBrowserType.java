/*
 * Chooses where HDFSFileBrowser writes the chosen paths: a form field or a text field.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

public enum HDFSFileBrowserType {
	
	CREATE_TABLE_FROM_HDFS,
	SELECT_PATHS
	
}
