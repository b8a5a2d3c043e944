/*
 * Byte keys for reading a Pig activity's stored properties from ConfigProps, numbered
 * consecutively from 0x0B to 0x14; PigActivityMigrator reads every key from 0x0C to 0x14 by name.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface PigActivityConfigProps extends CommonProps {
	
	
	public final byte HCATALOG_CONNECTION_BYTE = 0x0B;
	
	public final byte FILE_BASE_TYPE = 0x0C;
	
	public final byte PIG_EEDITOR_TYPE = 0x0D;
	
	public final byte PIG_SCRIPT_FILE__TYPE = 0x0E;
	
	public final byte PIG_ARGUMENT_TYPE = 0x0F;
	
	public final byte PIG_STATUTS_DIR_TYPE = 0x10;
	
	public final byte PIG_FILES_TYPE = 0x11;
	
	public final byte PIG_UDF_DIRECTORY_TYPE = 0x12;

	public final byte PIG_UDFLISTS_TYPE = 0x13;
	
	public final byte PIG_UPLOAD_UDF_TYPE = 0x14;
	


}
