// Stand-in for the host engine's API: the node model read with typed values (genxdm).
package org.genxdm.typed;

import org.genxdm.Model;

public interface TypedModel<N, A> extends Model<N> {

	/** The node's typed value: its atoms. */
	Iterable<? extends A> getValue(N node);

	/** Writes the node, with everything below it, to the handler as events, values as atoms. */
	void stream(N node, org.genxdm.typed.io.SequenceHandler<A> handler, boolean bogus);
}
