/*
 * Adds byte keys 11 and 12 to the keys inherited from CommonProps.
 */
package com.tibco.bw.plugin.config.webhdfs;

import com.tibco.bw.plugin.config.CommonProps;

public interface ReadActivityConfigProps extends CommonProps{
	byte SPACE_CONNECTION_BYTE = 11;
	byte READ_AS_TYPE = 12;
}
