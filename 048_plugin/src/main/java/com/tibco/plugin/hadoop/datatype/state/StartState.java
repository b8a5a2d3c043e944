/*
 * Seeds the status stack with INIT, the top-level marker, then parses the first type.
 */
package com.tibco.plugin.hadoop.datatype.state;

public class StartState implements TypeState {

	@Override
	public TypeState handle(TypeStateContext context) throws Exception {
		context.pushStatus(TypeStatus.INIT);
		return context.forwardState(TypeState.TYPE_DECLARE);
	}

}
