// Stand-in for the host engine's API: builds a tree from start/end events (genxdm).
package org.genxdm.io;

import java.net.URI;

public interface FragmentBuilder<N> {

	void startDocument(URI documentURI, String docTypeDecl);

	void endDocument();

	void startElement(String namespaceURI, String localName, String prefix);

	void endElement();

	/** The node built: the document when one was started. */
	N getNode();
}
