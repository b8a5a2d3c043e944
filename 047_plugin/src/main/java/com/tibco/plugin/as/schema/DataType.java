package com.tibco.plugin.as.schema;

/**
 * The kinds of value a definition property holds; LABEL properties only label a form.
 */
public enum DataType {
	/**
	 * ASMetadataUtils and TableUtils skip LABEL properties.
	 */
	BOOLEAN, STRING, INTEGER, LONG, ENUM, ARRAY, PASSWORD, LABEL
}
