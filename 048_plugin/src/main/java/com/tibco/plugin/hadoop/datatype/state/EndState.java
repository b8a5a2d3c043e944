/*
 * Terminal state: returning null stops the loop in TypeStateContext.start.
 */
package com.tibco.plugin.hadoop.datatype.state;

public class EndState implements TypeState{

	@Override
	public TypeState handle(TypeStateContext context) throws Exception {
		return null;
	}
	
}
