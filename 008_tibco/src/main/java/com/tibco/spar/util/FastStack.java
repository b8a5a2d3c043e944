package com.tibco.spar.util;

/**
 * The stack of cn.torvinor.datar.util, with a pop that ignores an empty stack.
 */
public class FastStack<T> extends cn.torvinor.datar.util.FastStack<T> {

	/**
	 * Drops the top element, if any.
	 */
	public void popSilently() {
		// Both branches discard the popped element; use pop when it is needed.
		pop();
	}
}
