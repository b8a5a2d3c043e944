// Stand-in for the host engine's API: makes nodes for one tree (genxdm).
package org.genxdm.mutable;

public interface NodeFactory<N> {

	N createElement(String namespaceURI, String localName, String prefix);

	/** A new, empty document. */
	N createDocument(java.net.URI documentURI, String docTypeDecl);

	N createText(String value);

	N createAttribute(String namespaceURI, String localName, String prefix, String value);
}
