// Stand-in for the host engine's API: a job resource failed to be released.
package com.tibco.bw.runtime;

public class ActivityResourceFault extends Exception {

	private static final long serialVersionUID = 1L;

	public ActivityResourceFault(String message, Throwable cause) {
		super(message, cause);
	}
}
