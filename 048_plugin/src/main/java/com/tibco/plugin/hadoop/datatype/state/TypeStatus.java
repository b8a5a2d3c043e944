/*
 * Kinds of open construct kept on the parser's status stack; INIT marks the top level.
 */
package com.tibco.plugin.hadoop.datatype.state;

public enum TypeStatus {
	INIT(), ARRAY(), MAP(), STRUCT();
}
