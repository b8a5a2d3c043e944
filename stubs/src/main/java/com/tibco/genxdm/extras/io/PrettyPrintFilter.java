// Stand-in for the host engine's API: passes node-tree events on to the next handler, each element on a line of its own, indented.
package com.tibco.genxdm.extras.io;

import org.genxdm.io.ContentHandler;

public class PrettyPrintFilter implements ContentHandler {
	private final ContentHandler next;
	private int depth;
	private boolean textSeen;

	public PrettyPrintFilter(ContentHandler next) {
		this.next = next;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String prefix) {
		indent();
		next.startElement(namespaceURI, localName, prefix);
		depth++;
		textSeen = false;
	}

	@Override
	public void attribute(String namespaceURI, String localName, String prefix, String value) {
		next.attribute(namespaceURI, localName, prefix, value);
	}

	/** An attribute with its DTD kind (not looked at). */
	public void attribute(String namespaceURI, String localName, String prefix, String value, Object kind) {
		attribute(namespaceURI, localName, prefix, value);
	}

	@Override
	public void text(String data) {
		next.text(data);
		textSeen = true;
	}

	@Override
	public void endElement() {
		depth--;
		if (!textSeen) {
			indent();
		}
		next.endElement();
		textSeen = false;
	}

	private void indent() {
		if (depth > 0) {
			StringBuilder b = new StringBuilder("\n");
			for (int i = 0; i < depth; i++) {
				b.append("  ");
			}
			next.text(b.toString());
		}
	}

	/** What the handler at the end of the chain wrote. */
	@Override
	public String toString() {
		return next.toString();
	}
}
