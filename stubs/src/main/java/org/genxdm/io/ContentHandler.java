// Stand-in for the host engine's API: receives a node tree as events (genxdm).
package org.genxdm.io;

public interface ContentHandler {

	void startElement(String namespaceURI, String localName, String prefix);

	void attribute(String namespaceURI, String localName, String prefix, String value);

	void text(String data);

	void endElement();
}
