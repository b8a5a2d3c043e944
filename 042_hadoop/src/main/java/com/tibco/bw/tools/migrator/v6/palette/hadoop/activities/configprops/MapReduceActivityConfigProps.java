/*
 * Byte keys for reading a MapReduce activity's stored properties from ConfigProps, numbered
 * consecutively from 0x0B to 0x17. As in the other Hadoop activity key sets, 0x0B is the HCatalog
 * connection, and the remaining twelve keys follow it in order.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops;

import com.tibco.bw.plugin.config.CommonProps;

public interface MapReduceActivityConfigProps extends CommonProps {
	
	
	public final byte HCATALOG_CONNECTION_BYTE = 0x0B;
	
	public final byte IS_TREAMING_TYPE = 0x0C;
	
	public final byte JAR_NAME_TYPE = 0x0D;
	
	public final byte MAIN_CLASS_NAME_TYPE = 0x0E;
	
	public final byte LIB_JARS_TYPE = 0x0F;
	
	public final byte FILES_TYPE = 0x10;
	
	public final byte INPUT_TYPE = 0x11;
	
	public final byte OUTPUT_TYPE = 0x12;
	
	public final byte MAPPER_TYPE = 0x13;
	
	public final byte REDUCER_TYPE = 0x14;
	
	public final byte STATUTS_DIR_TYPE = 0x15;
	
	public final byte ARGUMENT_TYPE = 0x16;
	
	public final byte DEFINE_TYPE = 0x17;


}
