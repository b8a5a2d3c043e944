/*
 * Turns the reader's tokens, each named by the state it was read in, into ContentHandler events.
 * Start tags are split into name and attributes. Namespace declarations are pushed into the
 * NamespaceContextModel before the tag name is resolved, so an element's own xmlns applies to
 * itself. A stack of open names checks that each end tag matches its start tag. startDocument
 * resets the state and must come first; endDocument checks that every element was closed and that
 * a root was seen.
 */
package com.tibco.spar.xml.token;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xml.handler.ContentHandler;
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NamespaceContextModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Turns the tokens of the XML reader into content events: tags into elements, namespace
 * declarations and attributes, checking that tags nest. The namespaces in scope are kept in a
 * NamespaceContextModel that content handlers may consult.
 */
public class XMLTokenHandler {

	private ContentHandler contentHandler;

	/**
	 * Replaced on each startDocument, so a model kept from getNsContextModel belongs to the
	 * previous document.
	 */
	private NamespaceContextModel nsContextModel = new NamespaceContextModel();

	private FastStack<QName> elements = new FastStack<QName>();

	/**
	 * Set by the first start tag; it rejects a second top-level element and a document without any
	 * element.
	 */
	private boolean hasRoot;

	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	public NamespaceContextModel getNsContextModel() {
		return nsContextModel;
	}

	public void startDocument() throws ContentException {
		nsContextModel = new NamespaceContextModel();
		elements = new FastStack<QName>();
		hasRoot = false;
		contentHandler.startDocument();
	}

	/**
	 * One token, named by the reader state it was read in: "tag", "endtag", "text", "cdata",
	 * "comment", "header" or "doctype".
	 */
	public void token(String status, String content) throws ContentException {
		if ("tag".equals(status)) {
			startTag(content);
		} else if ("endtag".equals(status)) {
			// Trimmed so that "a " from "</a >" matches the start tag a.
			endTag(content.trim());
		} else if ("text".equals(status)) {
			contentHandler.text(content);
		} else if ("cdata".equals(status)) {
			contentHandler.cdata(content);
		} else if ("comment".equals(status)) {
			contentHandler.comment(content);
		} else if ("header".equals(status)) {
			// Only the XML declaration is reported; other processing instructions are skipped.
			if (content.startsWith("xml") && (content.length() == 3 || Character.isWhitespace(content.charAt(3)))) {
				for (Map.Entry<String, String> entry : readAttributes(content.substring(3), content).entrySet()) {
					contentHandler.header(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	public void endDocument() throws ContentException {
		if (elements.size() != 0) {
			throw new ContentException("Element [" + elements.peek() + "] is not closed");
		}
		if (!hasRoot) {
			throw new ContentException("No root element found");
		}
		contentHandler.endDocument();
	}

	private void startTag(String content) throws ContentException {
		// The reader leaves the trailing '/' of an empty-element tag in the token: "a x='1'/"
		// becomes "a x='1'" with tag "a".
		boolean emptyElem = content.endsWith("/");
		if (emptyElem) {
			content = content.substring(0, content.length() - 1);
		}
		int i = 0;
		while (i < content.length() && !Character.isWhitespace(content.charAt(i))) {
			i++;
		}
		String tag = content.substring(0, i);
		if (tag.length() == 0) {
			throw new ContentException("Element name missing in [<" + content + ">]");
		}
		// No element open while a root has already been seen means a second top-level element.
		if (elements.size() == 0 && hasRoot) {
			throw new ContentException("More than one root element: [" + tag + "]");
		}
		Map<String, String> attributes = readAttributes(content.substring(i), content);

		// elementStart comes before pushNS, so the declarations get this element's depth and are
		// dropped at its end.
		nsContextModel.elementStart();
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
			if (NSAttribute.isNSDefine(attr.getKey())) {
				nsContextModel.pushNS(NSAttribute.getNSName(attr.getKey(), attr.getValue()));
			}
		}
		// Resolved after the pushes: in <a xmlns="u">, a is in namespace u.
		QName qName = nsContextModel.getTagName(tag);
		hasRoot = true;
		// startElement goes before the namespace and attribute events, as ContentHandler expects;
		// they follow in the order written, kept by the LinkedHashMap.
		contentHandler.startElement(nsContextModel.createNSContext(), qName);
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
			if (NSAttribute.isNSDefine(attr.getKey())) {
				contentHandler.namespace(NSAttribute.getNSName(attr.getKey(), attr.getValue()));
			} else {
				contentHandler.attribute(nsContextModel.getKeyName(attr.getKey()), attr.getValue());
			}
		}
		// An empty element is ended at once and its namespaces go out of scope; it never goes on
		// the stack.
		if (emptyElem) {
			contentHandler.endElement(qName, true);
			nsContextModel.elementEnd();
		} else {
			elements.push(qName);
		}
	}

	private void endTag(String tag) throws ContentException {
		// A null pop means no element is open.
		QName qName = elements.pop();
		if (qName == null) {
			throw new ContentException("End tag [" + tag + "] has no start tag");
		}
		// The start tag is rebuilt as written, so <p:a> must be closed by </p:a> even if another
		// prefix binds the same URI.
		String startTag = qName.getPrefix().length() == 0 ? qName.getLocalPart()
				: qName.getPrefix() + ":" + qName.getLocalPart();
		if (!startTag.equals(tag)) {
			throw new ContentException("End tag [" + tag + "] does not match start tag [" + startTag + "]");
		}
		contentHandler.endElement(qName, false);
		nsContextModel.elementEnd();
	}

	/**
	 * Reads name="value" pairs; values are kept as written, between single or double quotes.
	 */
	private Map<String, String> readAttributes(String text, String token) throws ContentException {
		// Example: " id=\"7\" b='x'" gives {id=7, b=x}. A name is the trimmed text before '=', so
		// a = "1" is accepted. Values are not unescaped.
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		int i = 0;
		int len = text.length();
		while (true) {
			while (i < len && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (i >= len) {
				return attributes;
			}
			int eq = text.indexOf('=', i);
			if (eq == -1) {
				throw new ContentException("Attribute without value in [" + token + "]");
			}
			String name = text.substring(i, eq).trim();
			i = eq + 1;
			while (i < len && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			char quote = i < len ? text.charAt(i) : 0;
			// An unquoted value, or one with no closing quote, leaves end at -1 and is rejected.
			int end = quote == '"' || quote == '\'' ? text.indexOf(quote, i + 1) : -1;
			if (name.length() == 0 || end == -1) {
				throw new ContentException("Malformed attribute in [" + token + "]");
			}
			// Names are compared as written, so a and p:a are distinct.
			if (attributes.containsKey(name)) {
				throw new ContentException("Attribute [" + name + "] given twice in [" + token + "]");
			}
			attributes.put(name, text.substring(i + 1, end));
			i = end + 1;
		}
	}
}
