/*
 * Builds a Document tree from the content events. startDocument makes a new document and an empty
 * stack of open elements; every other event needs it first, since the fields are only set there.
 * Each startElement hangs the new element under the top of the stack, or makes it the root, and
 * pushes it; endElement pops it. Namespaces, attributes and texts go to whatever element is on
 * top, so they must arrive before the next start or end tag changes the stack.
 */
package com.tibco.spar.xml.handler;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xml.model.Attribute;
import com.tibco.spar.xml.model.Document;
import com.tibco.spar.xml.model.Element;
import com.tibco.spar.xml.model.MutableNamespaceContext;
import com.tibco.spar.xml.model.Text;

import javax.xml.namespace.QName;

/**
 * Builds a Document from the content events. Comments and the XML declaration are not kept.
 */
public class DefaultHandler implements ContentHandler {

	private Document doc;

	private FastStack<Element> elements;

	@Override
	public void startDocument() throws ContentException {
		doc = new Document();
		elements = new FastStack<Element>();
	}

	@Override
	public void header(String key, String value) throws ContentException {
	}

	@Override
	public void startElement(MutableNamespaceContext nsContext, QName qName) throws ContentException {
		Element element = new Element(qName);
		Element parent = elements.peek();
		// No open element: the element becomes the root, or, once a root exists, a second
		// top-level element is rejected.
		if (parent != null) {
			parent.addChild(element);
		} else if (doc.getRoot() == null) {
			doc.setRoot(element);
		} else {
			throw new ContentException("More than one root element: [" + qName + "]");
		}
		elements.push(element);
	}

	@Override
	public void namespace(QName qName) throws ContentException {
		// The declaration is kept as an attribute whose value is the declared URI, so writing the
		// element gives back its xmlns form.
		current().addAttribute(new Attribute(qName, qName.getNamespaceURI()));
	}

	@Override
	public void attribute(QName qName, String value) throws ContentException {
		current().addAttribute(new Attribute(qName, value));
	}

	@Override
	public void text(String text) throws ContentException {
		// Text outside any element, such as whitespace before the root, is dropped.
		if (elements.peek() != null) {
			elements.peek().addChild(new Text(text, false));
		}
	}

	@Override
	public void cdata(String cdata) throws ContentException {
		if (elements.peek() != null) {
			elements.peek().addChild(new Text(cdata, true));
		}
	}

	@Override
	public void comment(String comment) throws ContentException {
	}

	@Override
	public void endElement(QName qName, boolean emptyElem) throws ContentException {
		Element element = elements.pop();
		// An end without an open element pops nothing and is rejected.
		if (element == null) {
			throw new ContentException("End of element [" + qName + "] without its start");
		}
		// Whether the tag was empty is known only at its end; Element.write uses it.
		element.setEmptyElem(emptyElem);
	}

	@Override
	public void endDocument() throws ContentException {
		// Elements still open when the document ends are an error.
		if (elements.size() != 0) {
			throw new ContentException("Element [" + elements.peek().getQName() + "] is not closed");
		}
	}

	/**
	 * The document built, once endDocument has been received.
	 */
	public Document getDocument() {
		return doc;
	}

	private Element current() throws ContentException {
		Element element = elements.peek();
		if (element == null) {
			throw new ContentException("Attribute outside of an element");
		}
		return element;
	}
}
