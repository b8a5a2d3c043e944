/*
 * Holds the text of HDFS input-validation errors. Each text after HDFS_URL_EMPTY starts with a
 * space and names no value, so it reads as a sentence only with the rejected value in front, e.g.
 * "-1" + INVALID_OFFSET.
 */
package com.tibco.plugin.hadoop.hdfs.exception;

public class HDFSMessage {

	public static final String HDFS_URL_EMPTY = "Invalid HDFS URL, Please specify a correct one.";
	public static final String INVALID_BUFFERSIZE = " is not a valid buffer size, valid buffer size should > 0";
	public static final String INVALID_REPLICATION = " is not a valid replication, valid replication should > 0";
	public static final String INVALID_OFFSET = " is not a valid offset, valid offset should >= 0";
	public static final String INVALID_LENGTH = " is not a length, valid length should >= 0";
	public static final String INVALID_BLOCKSIZE = " is not a valid block size, valid block size should > 0";
	public static final String INVALID_PERMISSION = " is not a valid permission, valid values should 0 - 777";
}
