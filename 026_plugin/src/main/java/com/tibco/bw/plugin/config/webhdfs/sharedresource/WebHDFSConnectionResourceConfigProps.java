/*
 * Adds byte keys 11 and 12 for the connection resource to CommonProps's keys.
 */
package com.tibco.bw.plugin.config.webhdfs.sharedresource;

import com.tibco.bw.plugin.config.CommonProps;

public interface WebHDFSConnectionResourceConfigProps extends CommonProps {
	byte HDFS_URL_BYTE = 11;
	byte HDFS_USERNAME_TYPE = 12;
}
