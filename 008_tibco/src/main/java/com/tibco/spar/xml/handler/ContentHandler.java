package com.tibco.spar.xml.handler;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.xml.model.MutableNamespaceContext;

import javax.xml.namespace.QName;

/**
 * Receives the content of an XML document in document order. The namespace declarations and the
 * attributes of an element follow its startElement; texts and attribute values come as written,
 * with their references unresolved.
 */
public interface ContentHandler {

	/**
	 * Sent before any other event of a document.
	 */
	public void startDocument() throws ContentException;

	/**
	 * One pseudo-attribute of the XML declaration, e.g. version or encoding.
	 */
	public void header(String key, String value) throws ContentException;

	/**
	 * @param nsContext the namespaces in scope at this element, its own declarations included
	 */
	public void startElement(MutableNamespaceContext nsContext, QName qName) throws ContentException;

	/**
	 * A namespace declaration, named as by NSAttribute.getNSName; the URI is its namespace URI.
	 */
	public void namespace(QName qName) throws ContentException;

	/**
	 * An unprefixed attribute name has no namespace. The value is the text between the quotes.
	 */
	public void attribute(QName qName, String value) throws ContentException;

	public void text(String text) throws ContentException;

	public void cdata(String cdata) throws ContentException;

	/**
	 * DefaultHandler ignores this event.
	 */
	public void comment(String comment) throws ContentException;

	/**
	 * @param emptyElem whether the element was written as an empty-element tag, e.g. &lt;a/&gt;
	 */
	public void endElement(QName qName, boolean emptyElem) throws ContentException;

	/**
	 * Sent only after every element is closed and a root element was seen.
	 */
	public void endDocument() throws ContentException;
}
