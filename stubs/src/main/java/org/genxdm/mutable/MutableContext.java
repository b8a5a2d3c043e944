// Stand-in for the host engine's API: access to the mutable node model (genxdm).
package org.genxdm.mutable;

public interface MutableContext<N> {

	MutableModel<N> getModel();

	/** A factory making nodes for a new tree. */
	NodeFactory<N> getNodeFactory();
}
