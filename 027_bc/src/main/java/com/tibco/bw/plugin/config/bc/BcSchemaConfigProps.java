package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of one schema of a connection, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface BcSchemaConfigProps extends CommonProps {
	/**
	 * 11 to 14 follow the order of the four BCSchema features in BcsrPackage.
	 */
	public static final byte BC_SCHEMA_NAME = 11;
	public static final byte BC_SCHEMA_CONTENT = 12;
	public static final byte BC_SCHEMA_IS_COMPRESSED = 13;
	public static final byte BC_SCHEMA_PARSE_SCHEMA = 14;
}
