/*
 * Wraps an XMLStreamWriter so that the text handed to it cannot make the output unparsable.
 * Character data, CDATA, comments, processing-instruction data and attribute values pass through
 * filter, which keeps only the characters XML 1.0 allows. Element names, namespaces, the DTD and
 * document calls go through unchanged. The wrapper holds no state beyond the wrapped writer, so
 * calls must arrive in the order that writer needs, and close or flush here closes or flushes it.
 */
package com.tibco.plugin.facebook.util;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Passes everything on to the writer it wraps, dropping from text and attribute values the
 * characters XML can't carry (control characters other than tab, line feed and carriage return,
 * lone surrogates, U+FFFE and U+FFFF).
 */
public class EscapingXMLStreamWriter implements XMLStreamWriter {

	/**
	 * Receives every call; this class never writes anything on its own.
	 */
	private final XMLStreamWriter writer;

	public EscapingXMLStreamWriter(XMLStreamWriter writer) {
		this.writer = writer;
	}

	private static String filter(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A high surrogate is kept only when a low one follows it. Both are then appended
			// together and i is moved past the pair, so a valid pair survives, while a lone
			// surrogate at the end or before another character is dropped.
			if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
				sb.append(c).append(text.charAt(++i));
			} else if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
				// Tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD are kept;
				// any other character is skipped silently rather than escaped.
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void writeStartElement(String localName) throws XMLStreamException {
		writer.writeStartElement(localName);
	}

	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		writer.writeStartElement(namespaceURI, localName);
	}

	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		writer.writeStartElement(prefix, localName, namespaceURI);
	}

	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		writer.writeEmptyElement(namespaceURI, localName);
	}

	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		writer.writeEmptyElement(prefix, localName, namespaceURI);
	}

	public void writeEmptyElement(String localName) throws XMLStreamException {
		writer.writeEmptyElement(localName);
	}

	public void writeEndElement() throws XMLStreamException {
		writer.writeEndElement();
	}

	public void writeEndDocument() throws XMLStreamException {
		writer.writeEndDocument();
	}

	public void close() throws XMLStreamException {
		writer.close();
	}

	public void flush() throws XMLStreamException {
		writer.flush();
	}

	public void writeAttribute(String localName, String value) throws XMLStreamException {
		// Only the value is filtered; the attribute's name is passed on as given.
		writer.writeAttribute(localName, filter(value));
	}

	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		writer.writeAttribute(prefix, namespaceURI, localName, filter(value));
	}

	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		writer.writeAttribute(namespaceURI, localName, filter(value));
	}

	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		writer.writeNamespace(prefix, namespaceURI);
	}

	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		writer.writeDefaultNamespace(namespaceURI);
	}

	public void writeComment(String data) throws XMLStreamException {
		writer.writeComment(filter(data));
	}

	public void writeProcessingInstruction(String target) throws XMLStreamException {
		writer.writeProcessingInstruction(target);
	}

	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		writer.writeProcessingInstruction(target, filter(data));
	}

	public void writeCData(String data) throws XMLStreamException {
		// CDATA content goes through the same filter as character data.
		writer.writeCData(filter(data));
	}

	public void writeDTD(String dtd) throws XMLStreamException {
		// The DTD string is passed on unfiltered.
		writer.writeDTD(dtd);
	}

	public void writeEntityRef(String name) throws XMLStreamException {
		writer.writeEntityRef(name);
	}

	public void writeStartDocument() throws XMLStreamException {
		writer.writeStartDocument();
	}

	public void writeStartDocument(String version) throws XMLStreamException {
		writer.writeStartDocument(version);
	}

	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		writer.writeStartDocument(encoding, version);
	}

	public void writeCharacters(String text) throws XMLStreamException {
		writer.writeCharacters(filter(text));
	}

	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		// The array range is copied into a String so that the same filter applies; start and len
		// must lie within text, or the String constructor throws IndexOutOfBoundsException.
		writer.writeCharacters(filter(new String(text, start, len)));
	}

	public String getPrefix(String uri) throws XMLStreamException {
		return writer.getPrefix(uri);
	}

	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		writer.setPrefix(prefix, uri);
	}

	public void setDefaultNamespace(String uri) throws XMLStreamException {
		writer.setDefaultNamespace(uri);
	}

	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		writer.setNamespaceContext(context);
	}

	public NamespaceContext getNamespaceContext() {
		return writer.getNamespaceContext();
	}

	public Object getProperty(String name) throws IllegalArgumentException {
		return writer.getProperty(name);
	}
}
