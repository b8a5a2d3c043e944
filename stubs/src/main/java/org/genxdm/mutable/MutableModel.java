// Stand-in for the host engine's API: the node model that can change trees (genxdm).
package org.genxdm.mutable;

import org.genxdm.Model;

public interface MutableModel<N> extends Model<N> {

	/** Returns a factory making nodes for the tree that holds the given node. */
	NodeFactory<N> getFactory(N node);

	/** Appends the child as the last child of the parent and returns the child. */
	N appendChild(N parent, N child);

	void appendChildren(N parent, Iterable<N> children);

	/** The attributes of an element; namespace declarations too when inherit is true. */
	Iterable<N> getAttributeAxis(N node, boolean inherit);

	Iterable<N> getChildAxis(N node);

	/** Sets an attribute node on the element, replacing one of the same name. */
	N insertAttribute(N element, N attribute);

	void insertAttributes(N element, Iterable<N> attributes);

	java.net.URI getDocumentURI(N node);

	String getNamespaceURI(N node);

	String getPrefix(N node);

	/** The namespace declarations on the element. */
	Iterable<org.genxdm.names.NamespaceBinding> getNamespaceBindings(N node);

	/** Removes the node from its parent; gives the node. */
	N delete(N node);
}
