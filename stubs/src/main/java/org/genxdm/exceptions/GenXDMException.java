// Stand-in for the host engine's API: an error of the XML node model (genxdm).
package org.genxdm.exceptions;

public class GenXDMException extends RuntimeException {
	public GenXDMException(String message) {
		super(message);
	}

	public GenXDMException(String message, Throwable cause) {
		super(message, cause);
	}
}
