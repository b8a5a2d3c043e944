// Stand-in for the host engine's API: an atomic simple type (genxdm).
package org.genxdm.xs.types;

public interface AtomicType extends SimpleType {
	/** The built-in type it is derived from. */
	NativeType getNativeType();
}
