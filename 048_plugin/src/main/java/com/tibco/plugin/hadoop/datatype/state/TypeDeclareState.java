/*
 * Parses one type expression. It reads the type name and then looks ahead. A < reports
 * typeDeclare, pushes ARRAY, MAP or STRUCT and switches to the matching state. A comma or > after
 * a name reports it as a primitive; a > also pops the enclosing status and resumes the construct
 * now on top. A lone name at end of input is a top-level primitive.
 */
package com.tibco.plugin.hadoop.datatype.state;

public class TypeDeclareState implements TypeState {

	@Override
	public TypeState handle(TypeStateContext context) throws Exception {
		context.getTokenizer().next();
		String typeToken = context.getTokenizer().token();
		// Status of the construct this type sits in, read before any pop so the comment and end
		// checks below use it.
		TypeStatus curStatus = context.peekStatus();
		// A > here means this state was entered after a nested type closed inside an array. The >
		// closes that construct instead of naming a type, e.g. the last > of array<array<int>>.
		if (">".equals(typeToken)) {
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
		if (context.isEnd()) {
			// Input ends right after the name. This is valid only at top level, e.g. a bare int,
			// which is reported as a primitive.
			if (curStatus == TypeStatus.INIT) {
				context.getContentHandler().primitive(typeToken);
				return context.forwardState(TypeState.END);
			} else {
				System.err.println("TD:illegal end");
				return null;
			}
		}
		while (context.getTokenizer().hasNext()) {
			context.getTokenizer().next();
			String token = context.getTokenizer().token();
			if("comment".equalsIgnoreCase(token)){
				// Comments are accepted only after a struct column's type; anywhere else parsing
				// stops.
				if(curStatus!=TypeStatus.STRUCT){
					System.err.println("TD:illegal comment.");
					return null;
				}
				if (context.isEnd()) {
					System.err.println("TD:illegal end. No comment defined!");
					return null;
				}
				context.getTokenizer().next();
				token = context.getTokenizer().token();	
				context.getContentHandler().comment(token.substring(1, token.length() - 1));
			}else if ("<".equals(token)) {
				context.getContentHandler().typeDeclare(typeToken);
				if ("array".equalsIgnoreCase(typeToken)) {
					context.pushStatus(TypeStatus.ARRAY);
					return context.forwardState(TypeState.TYPE_DECLARE);
				} else if ("map".equalsIgnoreCase(typeToken)) {
					context.pushStatus(TypeStatus.MAP);
					return context.forwardState(TypeState.MAP);
				} else if ("struct".equalsIgnoreCase(typeToken)) {
					context.pushStatus(TypeStatus.STRUCT);
					return context.forwardState(TypeState.STRUCT);
				}
			} else if (",".equals(token)) {
				// A comma is taken as the end of a struct column: the primitive is reported, the
				// column closed, and StructState reads the next column.
				context.getContentHandler().primitive(typeToken);
				context.getContentHandler().endColumn();
				return context.forwardState(TypeState.STRUCT);
			} else if (">".equals(token)) {
				// Trace for struct<a:int>: the > pops STRUCT, reports int, ends column a and
				// closes the struct. With INIT now on top, the next state is END.
				TypeStatus status = context.popStatus();
				context.getContentHandler().primitive(typeToken);
				if (status == TypeStatus.STRUCT) {
					context.getContentHandler().endColumn();
				}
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
		}
		return null;
	}

}
