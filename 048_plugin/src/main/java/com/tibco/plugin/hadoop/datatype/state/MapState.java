/*
 * Handles the inside of a map declaration. It reads the key token, reports it as the key, expects
 * a comma and hands the value type to TypeDeclareState. It is entered again after a nested value
 * type closes, when the next token is the map's own >.
 */
package com.tibco.plugin.hadoop.datatype.state;

public class MapState implements TypeState {

	@Override
	public TypeState handle(TypeStateContext context) throws Exception {
		if (context.isEnd()) {
			return null;
		}
		context.getTokenizer().next();
		String keyType = context.getTokenizer().token();
		// Closing the map pops MAP; the new top of the stack picks the state that resumes, and
		// INIT means parsing is done.
		if (">".equals(keyType)) {
			TypeStatus status = context.popStatus();
			context.getContentHandler().endTypeDeclare();
			status = context.peekStatus();
			if (status == TypeStatus.INIT) {
				return context.forwardState(TypeState.END);
			} else if (status == TypeStatus.ARRAY) {
				return context.forwardState(TypeState.TYPE_DECLARE);
			} else if (status == TypeStatus.MAP) {
				return context.forwardState(TypeState.MAP);
			} else if (status == TypeStatus.STRUCT) {
				return context.forwardState(TypeState.STRUCT);
			}
		}
		context.getContentHandler().key(keyType);
		if (context.isEnd()) {
			return null;
		}
		context.getTokenizer().next();
		String token = context.getTokenizer().token();
		// The key must be followed by a comma and more input; otherwise parsing stops.
		if (",".equals(token) && !context.isEnd()) {
			return context.forwardState(TypeState.TYPE_DECLARE);
		} else {
			return null;
		}
	}

}
