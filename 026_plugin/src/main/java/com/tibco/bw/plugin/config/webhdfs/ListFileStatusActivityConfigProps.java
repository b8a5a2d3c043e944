/*
 * Holds one byte key, 11, the same value its sibling interfaces use for SPACE_CONNECTION_BYTE.
 */
package com.tibco.bw.plugin.config.webhdfs;

import com.tibco.bw.plugin.config.CommonProps;

public interface ListFileStatusActivityConfigProps extends CommonProps {
	byte SPACE_CONNECTION_BYTE = 11;
}
