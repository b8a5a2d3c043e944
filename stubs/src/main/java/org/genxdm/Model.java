// Stand-in for the host engine's API: the read side of the XML node model (genxdm Model).
package org.genxdm;

/**
 * Reads a tree of nodes of type N.
 */
public interface Model<N> {

	NodeKind getNodeKind(N node);

	N getRoot(N node);

	N getParent(N node);

	boolean hasChildren(N node);

	N getFirstChild(N node);

	Iterable<N> getChildElements(N node);

	N getFirstChildElement(N node);

	N getFirstChildElementByName(N node, String namespaceURI, String localName);

	Iterable<N> getChildElementsByName(N node, String namespaceURI, String localName);

	String getLocalName(N node);

	String getStringValue(N node);

	boolean isElement(N node);

	/** The node after this one in its parent; null for the last. */
	N getNextSibling(N node);

	/** The node's namespace ("" for none). */
	String getNamespaceURI(N node);

	/** Writes the node, with everything below it, to the handler as events. */
	void stream(N node, org.genxdm.io.ContentHandler handler);
}
