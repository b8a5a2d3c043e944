// Stand-in for the host engine's API: a tree that cannot be read or written (genxdm).
package org.genxdm.exceptions;

public class XdmMarshalException extends GenXDMException {

	private static final long serialVersionUID = 1L;

	public XdmMarshalException(String message) {
		super(message);
	}
}
