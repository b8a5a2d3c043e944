/*
 * Parses the member list of a struct. Each column name is reported; when a colon follows,
 * TypeDeclareState parses the column's type. On return here a comma ends the column, a comment
 * token attaches the next token as comment text, and > closes the struct and resumes whichever
 * construct is now on the status stack.
 */
package com.tibco.plugin.hadoop.datatype.state;

public class StructState implements TypeState {

	@Override
	public TypeState handle(TypeStateContext context) throws Exception {
		if (context.isEnd()) {
			return null;
		}
		while (context.getTokenizer().hasNext()) {
			context.getTokenizer().next();
			String token = context.getTokenizer().token();
			if (">".equals(token)) {
				TypeStatus status = context.popStatus();
				// The closing > also ends the last column, since no comma follows it, e.g. column
				// a in struct<a:array<int>>.
				context.getContentHandler().endColumn();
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
			}else if("comment".equalsIgnoreCase(token)){
				if (context.isEnd()) {
					System.err.println("TD:illegal end. No comment defined!");
					return null;
				}
				context.getTokenizer().next();
				token = context.getTokenizer().token();
				// Drops the first and last character of the token, so 'id' yields id.
				context.getContentHandler().comment(
						token.substring(1, token.length() - 1));
			}else if (",".equals(token)){
				context.getContentHandler().endColumn();
				if (context.isEnd()) {
					return null;
				}
			}else {
				context.getContentHandler().column(token);
				if (context.isEnd()) {
					return null;
				}
				context.getTokenizer().next();
				token = context.getTokenizer().token();
				// A column name needs a colon and more input after it; anything else stops
				// parsing.
				if (":".equals(token) && !context.isEnd()) {
					return context.forwardState(TypeState.TYPE_DECLARE);
				} else {
					return null;
				}
			}
		}

		return null;
	}

}
