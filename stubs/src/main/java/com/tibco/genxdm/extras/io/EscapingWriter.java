// Stand-in for the host engine's API: writes node-tree events as XML text, escaped, to a writer.
package com.tibco.genxdm.extras.io;

import java.io.IOException;
import java.io.Writer;

import org.genxdm.exceptions.GenXDMException;
import org.genxdm.io.ContentHandler;

public class EscapingWriter implements ContentHandler {
	private final Writer out;
	private boolean open;

	public EscapingWriter(Writer out) {
		this.out = out;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String prefix) {
		closeStart();
		write("<" + qname(prefix, localName));
		if (namespaceURI != null && !namespaceURI.isEmpty()) {
			write(" xmlns" + (prefix == null || prefix.isEmpty() ? "" : ":" + prefix) + "=\"" + escape(namespaceURI, true) + "\"");
		}
		open = true;
		stack.push(qname(prefix, localName));
	}

	@Override
	public void attribute(String namespaceURI, String localName, String prefix, String value) {
		write(" " + qname(prefix, localName) + "=\"" + escape(value, true) + "\"");
	}

	@Override
	public void text(String data) {
		closeStart();
		write(escape(data, false));
	}

	@Override
	public void endElement() {
		String name = stack.pop();
		if (open) {
			write("/>");
			open = false;
		} else {
			write("</" + name + ">");
		}
	}

	private final java.util.ArrayDeque<String> stack = new java.util.ArrayDeque<String>();

	private void closeStart() {
		if (open) {
			write(">");
			open = false;
		}
	}

	private static String qname(String prefix, String localName) {
		return prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
	}

	private static String escape(String s, boolean attribute) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append(attribute ? "&quot;" : "\""); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	private void write(String s) {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new GenXDMException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
