// Stand-in for the host engine's API: the typed view of the node model (genxdm).
package org.genxdm.typed;

import org.genxdm.typed.types.AtomBridge;

public interface TypedContext<N, A> {

	AtomBridge<A> getAtomBridge();

	/** The node model with typed values. */
	default TypedModel<N, A> getModel() {
		throw new UnsupportedOperationException("No typed model in this engine");
	}

	/** The schemas loaded; none in this engine. */
	default org.genxdm.xs.Schema getSchema() {
		throw new UnsupportedOperationException("No schemas loaded in this engine");
	}

	/** Builds the tree the generator writes, validated as the named type (or as the global element). */
	default N validate(org.genxdm.io.ContentGenerator generator, ValidationHandler<A> validator,
			javax.xml.namespace.QName type) {
		throw new UnsupportedOperationException("No schema-aware validation in this engine");
	}
}
