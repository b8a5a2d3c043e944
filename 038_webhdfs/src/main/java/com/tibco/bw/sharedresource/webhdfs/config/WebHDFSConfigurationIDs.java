/*
 * Byte identifiers for the HDFS URL and user name configuration settings.
 */
package com.tibco.bw.sharedresource.webhdfs.config;

public interface WebHDFSConfigurationIDs {
	
	public static final byte HDFSURL = 1;
	
	public static final byte USERNAME = 2;

}
