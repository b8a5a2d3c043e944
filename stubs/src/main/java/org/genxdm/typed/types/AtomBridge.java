// Stand-in for the host engine's API: makes and reads atomic values (genxdm).
package org.genxdm.typed.types;

public interface AtomBridge<A> {

	A createBase64Binary(byte[] value);

	String getC14NForm(A atom);

	/** The one atom of a value; a value of none or of several atoms is not one atom. */
	default A unwrapAtom(Iterable<? extends A> atoms) {
		java.util.Iterator<? extends A> it = atoms.iterator();
		A atom = it.hasNext() ? it.next() : null;
		if (atom == null || it.hasNext()) {
			throw new org.genxdm.exceptions.AtomCastException("Not a single atom");
		}
		return atom;
	}

	/** The bytes of a base64Binary atom, decoded from its lexical form. */
	default byte[] getBase64Binary(A atom) {
		try {
			return java.util.Base64.getMimeDecoder().decode(getC14NForm(atom).trim());
		} catch (IllegalArgumentException e) {
			throw new org.genxdm.exceptions.AtomCastException(e.getMessage());
		}
	}
}
