// Stand-in for the host engine's API: the typed view of the node model (genxdm).
package org.genxdm.typed;

import org.genxdm.typed.types.AtomBridge;

public interface TypedContext<N, A> {

	AtomBridge<A> getAtomBridge();
}
