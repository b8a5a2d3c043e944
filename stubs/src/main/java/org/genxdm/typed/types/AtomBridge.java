// Stand-in for the host engine's API: makes and reads atomic values (genxdm).
package org.genxdm.typed.types;

public interface AtomBridge<A> {

	A createBase64Binary(byte[] value);

	String getC14NForm(A atom);
}
