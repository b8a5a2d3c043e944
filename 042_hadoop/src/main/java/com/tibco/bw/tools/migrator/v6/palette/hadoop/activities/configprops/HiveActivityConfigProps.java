/*
 * Byte keys for reading a Hive activity's stored properties from ConfigProps, numbered
 * consecutively from 0x0B for the HCatalog connection to 0x11 for wait-for-result.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface HiveActivityConfigProps extends CommonProps {
	
	
	public final byte HCATALOG_CONNECTION_BYTE = 0x0B;
	
	public final byte FILE_BASE__TYPE = 0x0C;
	
	public final byte HIVE_EEDITOR_TYPE = 0x0D;
	
	public final byte HIVE_FILE_TYPE = 0x0E;
	
	public final byte HIVE_DEFINE_TYPE = 0x0F;
	
	public final byte HIVE_STATUTS_DIR_TYPE = 0x10;
	
	public final byte HIVE_WAIT_FOR_RESULT_TYPE = 0x11;


}
