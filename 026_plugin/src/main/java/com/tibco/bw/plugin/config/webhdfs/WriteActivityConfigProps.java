/*
 * Adds four consecutive byte keys, 11 through 14, to those inherited from CommonProps.
 */
package com.tibco.bw.plugin.config.webhdfs;

import com.tibco.bw.plugin.config.CommonProps;

public interface WriteActivityConfigProps extends CommonProps{
	byte SPACE_CONNECTION_BYTE = 11;
	byte APPEND_TYPE = 12;
	byte WRITE_FROM_TYPE = 13;
	byte OVERWRITE_TYPE = 14;
}
