/*
 * Callback run with the LinkLabel that was activated.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

public interface LinkAction {

	public void link(LinkLabel label);
}
