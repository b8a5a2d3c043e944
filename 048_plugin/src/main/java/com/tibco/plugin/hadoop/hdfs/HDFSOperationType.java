/*
 * Four constants naming HDFS file actions: local-to-HDFS put, HDFS-to-local get, rename and
 * delete.
 */
package com.tibco.plugin.hadoop.hdfs;

public enum HDFSOperationType {
   PUT_LOCAL_TO_HDFS, GET_HDFS_TO_LOCAL, RENAME_HDFS, DELETE_FROM_HDFS
}
