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
}
