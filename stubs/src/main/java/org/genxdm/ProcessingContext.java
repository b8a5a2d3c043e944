// Stand-in for the host engine's API: the XML processing context handed to activities (genxdm).
package org.genxdm;

import org.genxdm.io.DocumentHandler;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableContext;
import org.genxdm.typed.TypedContext;

public interface ProcessingContext<N> {

	Model<N> getModel();

	/** Whether the item is a node of this context's model (not an atom or another value). */
	boolean isNode(Object item);

	/** The item as a node of this context's model. */
	N node(Object item);

	MutableContext<N> getMutableContext();

	FragmentBuilder<N> newFragmentBuilder();

	DocumentHandler<N> newDocumentHandler();

	/** A cursor placed on the node, for writing the tree below it as events. */
	Cursor newCursor(N node);

	/** The typed view of the model; here atoms are nodes too. */
	<A> TypedContext<N, A> getTypedContext(Object schema);
}
