package com.tibco.spar.util;

import com.tibco.spar.state.StateContext;

/**
 * Formats messages of the readers.
 */
public class LogUtils {

	/**
	 * Appends where the reader stood: the state it was in and the characters read so far.
	 */
	public static String formatErrorInfo(String msg, StateContext ctx) {
		// String.valueOf makes a null msg print as "null" instead of failing.
		return new StringBuilder(String.valueOf(msg)).append(" [state: ").append(ctx.getStatus())
				.append(", position: ").append(ctx.getPosition()).append(']').toString();
	}
}
