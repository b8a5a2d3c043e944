// Stand-in for the host engine's API: an atomic value that is not of the type asked for (genxdm).
package org.genxdm.exceptions;

public class AtomCastException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AtomCastException(String message) {
		super(message);
	}
}
