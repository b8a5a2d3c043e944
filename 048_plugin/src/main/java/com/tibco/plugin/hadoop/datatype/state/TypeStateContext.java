/*
 * Drives a state machine that parses a type declaration one token at a time. start runs each
 * state's handle until one returns null. States look up the next state by integer key through
 * forwardState, and a status stack records which array, map or struct is open. A ContentHandler
 * must be set before start, because the states report every type, key, column and comment to it.
 */
package com.tibco.plugin.hadoop.datatype.state;

import com.tibco.plugin.hadoop.datatype.ContentHandler;
import com.tibco.plugin.hadoop.datatype.TypeTokenizer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TypeStateContext {
	private TypeTokenizer tokenizer;

	private Map<Integer, TypeState> stateMap;

	private ContentHandler contentHandler;

	/**
	 * The top is the innermost open construct; INIT at the bottom stands for the top level.
	 */
	private LinkedList<TypeStatus> statusStack;

	public TypeStateContext(TypeTokenizer tokenizer) {
		this.tokenizer = tokenizer;
		init();
	}

	private void init() {
		stateMap = new HashMap<>();
		stateMap.put(TypeState.START, new StartState());
		stateMap.put(TypeState.TYPE_DECLARE, new TypeDeclareState());
		stateMap.put(TypeState.MAP, new MapState());
		stateMap.put(TypeState.STRUCT, new StructState());
		stateMap.put(TypeState.END, new EndState());
		statusStack = new LinkedList<>();
	}

	public void start() throws Exception {
		TypeState nextState = stateMap.get(TypeState.START);
		// Each handle returns the next state; null ends the run, either from EndState or from a
		// path that stops early.
		while ((nextState = nextState.handle(this)) != null) {
		}
	}

	public TypeState forwardState(int state) {
		TypeState nextState = stateMap.get(state);
		return nextState;
	}

	public void pushStatus(TypeStatus status) {
		statusStack.push(status);
	}

	public TypeStatus popStatus() {
		return statusStack.pop();
	}

	public TypeStatus peekStatus() {
		return statusStack.peek();
	}

	public TypeTokenizer getTokenizer() {
		return tokenizer;
	}

	/**
	 * True once the tokenizer has no further token; states check it before reading so they can
	 * stop at the end of input.
	 */
	public boolean isEnd() {
		return !tokenizer.hasNext();
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

}
