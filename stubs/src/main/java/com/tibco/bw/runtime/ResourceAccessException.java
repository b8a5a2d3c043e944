// Stand-in for the host engine's API: a module file that could not be read.
package com.tibco.bw.runtime;

public class ResourceAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceAccessException(String message) {
		super(message);
	}
}
