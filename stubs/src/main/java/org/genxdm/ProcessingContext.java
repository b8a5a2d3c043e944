// Stand-in for the host engine's API: the XML processing context handed to activities (genxdm).
package org.genxdm;

import org.genxdm.io.DocumentHandler;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableContext;
import org.genxdm.typed.TypedContext;

public interface ProcessingContext<N> {

	Model<N> getModel();

	MutableContext<N> getMutableContext();

	FragmentBuilder<N> newFragmentBuilder();

	DocumentHandler<N> newDocumentHandler();

	/** The typed view of the model; here atoms are nodes too. */
	TypedContext<N, N> getTypedContext(Object schema);
}
