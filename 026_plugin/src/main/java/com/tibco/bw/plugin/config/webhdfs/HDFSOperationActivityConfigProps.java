/*
 * Adds two byte keys, 11 and 12, to those inherited from CommonProps.
 */
package com.tibco.bw.plugin.config.webhdfs;

import com.tibco.bw.plugin.config.CommonProps;

public interface HDFSOperationActivityConfigProps extends CommonProps{
	byte SPACE_CONNECTION_BYTE = 11;
	byte HDFS_OPERATION_TYPE = 12;
}
