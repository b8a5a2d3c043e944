/*
 * Byte keys for a Wait For Job Completion activity's stored properties: the HCatalog connection at
 * 0x0B, followed by timeout and interval.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface WaitForJobCompletionActivityConfigProps extends CommonProps {
	
	
	public final byte HCATALOG_CONNECTION_BYTE = 0x0B;
	
	public final byte TIMEOUT_TYPE = 0x0C;
	
	public final byte INTERVAL_TYPE = 0x0D;

}
