// Stand-in for the host engine's API: receives a typed node tree as events, values as atoms (genxdm).
package org.genxdm.typed.io;

import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.io.ContentHandler;

public interface SequenceHandler<A> extends ContentHandler {
	void attribute(String namespaceURI, String localName, String prefix, List<? extends A> data, QName type);

	void startElement(String namespaceURI, String localName, String prefix, QName type);

	void text(List<? extends A> data);
}
