// Stand-in for the host engine's API: the node model that can change trees (genxdm).
package org.genxdm.mutable;

import org.genxdm.Model;

public interface MutableModel<N> extends Model<N> {

	/** Returns a factory making nodes for the tree that holds the given node. */
	NodeFactory<N> getFactory(N node);

	/** Appends the child as the last child of the parent and returns the child. */
	N appendChild(N parent, N child);
}
