/*
 * Enumerates four HDFS operation kinds selectable by name; declaration order fixes ordinals.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs.constant;

public enum HDFSOperationType {
	PUT_LOCAL_TO_HDFS, GET_HDFS_TO_LOCAL, RENAME_HDFS, DELETE_FROM_HDFS

}
