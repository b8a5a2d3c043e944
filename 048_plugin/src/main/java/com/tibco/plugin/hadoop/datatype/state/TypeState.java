/*
 * Integer keys for the five parser states, and the step each state runs to return the next.
 */
package com.tibco.plugin.hadoop.datatype.state;

public interface TypeState {
	public static final int START = 0;
	public static final int TYPE_DECLARE = 1;
	public static final int MAP = 2;
	public static final int STRUCT = 3;
	public static final int END = 4;

	public TypeState handle(TypeStateContext context) throws Exception;
}
