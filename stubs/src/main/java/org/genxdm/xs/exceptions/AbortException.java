// Stand-in for the host engine's API: a schema that can't be read stops the parse (genxdm).
package org.genxdm.xs.exceptions;

public class AbortException extends Exception {
	public AbortException(String message, Throwable cause) {
		super(message, cause);
	}
}
