package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of one schema reference (of an operation or an AE message), read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface BcSchemaInfoConfigProps extends CommonProps {
	/**
	 * Read from each node that BcOperationInfoConfigPropsProvider and BcAeInfoConfigPropsProvider
	 * wrap in BcSchemaInfoConfigPropsProvider.
	 */
	public static final byte BC_SCHEMA_INFO_ROOT_ELEMENT_NAME = 11;
	public static final byte BC_SCHEMA_INFO_SCHEMA_NAME = 12;
	public static final byte BC_SCHEMA_INFO_SCHEMA_NAMESPACE = 13;
	public static final byte BC_SCHEMA_INFO_VALIDATION_TYPE = 14;
}
