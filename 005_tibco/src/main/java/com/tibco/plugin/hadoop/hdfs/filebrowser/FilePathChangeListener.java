/*
 * Callback that receives the previous and the new path whenever a displayed path changes.
 */
package com.tibco.plugin.hadoop.hdfs.filebrowser;

public interface FilePathChangeListener {

    public void pathChanged(String oldPath, String newPath);
}
