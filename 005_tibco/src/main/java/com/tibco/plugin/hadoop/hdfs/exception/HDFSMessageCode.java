/*
 * Defines the message identifiers for HDFS errors and turns them into text. The static block
 * registers this class's name as the "HDFS" resource bundle with MessageBundleManager when the
 * class first loads, so getMessege can look up identifiers afterwards.
 */
package com.tibco.plugin.hadoop.hdfs.exception;

import com.tibco.share.log.MessageBundleManager;

public class HDFSMessageCode {

	public final static String HDFS_CONNECTION_INVALID = "BW-HDFS-1000001";
	
	public final static String REMOTE_ERROR = "BW-HDFS-1000002";
	public final static String ERROR_OCCURED = "BW-HDFS-1000003";
	public final static String REDIRECT_NULL = "BW-HDFS-1000004";
	
	public final static String HDFS_URL_EMPTY = "BW-HDFS-1000005";
	public final static String INVALID_BUFFERSIZE = "BW-HDFS-1000006";
	public final static String INVALID_REPLICATION = "BW-HDFS-1000007";
	public final static String INVALID_OFFSET = "BW-HDFS-1000008";
	public final static String INVALID_LENGTH = "BW-HDFS-1000009";
	public final static String INVALID_BLOCKSIZE = "BW-HDFS-1000010";
	public final static String INVALID_PERMISSION = "BW-HDFS-1000011";


	static {
		MessageBundleManager.addResourceBundle("HDFS", HDFSMessageCode.class.getName());
	}

	/**
	 * Passes the identifier and format arguments to MessageBundleManager, which fills the
	 * placeholders of the text registered for id.
	 */
	public static String getMessege(String id, Object... arg) {
		return MessageBundleManager.getMessage(id, arg);
	}
	
}
