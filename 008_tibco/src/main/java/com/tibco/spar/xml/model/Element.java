/*
 * An element of the tree that DefaultHandler builds: its name, its attributes in the order added
 * (namespace declarations among them), and its child elements and texts in document order. write
 * emits the start tag, attributes, children and end tag recursively. Lookups by name use
 * QName.equals, which compares namespace URI and local part but not the prefix.
 */
package com.tibco.spar.xml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An element with its attributes (namespace declarations among them) and children.
 */
public class Element extends Node {

	private final QName qName;

	private final List<Attribute> attributes = new ArrayList<Attribute>();

	private final List<Node> children = new ArrayList<Node>();

	private boolean emptyElem;

	public Element(QName qName) {
		this.qName = qName;
	}

	public QName getQName() {
		return qName;
	}

	public String getFullTag() {
		return getFullTag(qName);
	}

	public void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	public void addChild(Node child) {
		children.add(child);
	}

	public int childCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return children.get(index);
	}

	/**
	 * The child elements of that name, in order.
	 */
	public List<Element> getElements(QName name) {
		List<Element> elements = new ArrayList<Element>();
		for (Node child : children) {
			// Because the prefix is ignored, children written as p:a and q:a match together when
			// both prefixes are bound to the same URI.
			if (child instanceof Element && ((Element) child).qName.equals(name)) {
				elements.add((Element) child);
			}
		}
		return elements;
	}

	public int attributeCount() {
		return attributes.size();
	}

	public int nsDefineCount() {
		int count = 0;
		for (Attribute attribute : attributes) {
			// Counts only the attributes written as xmlns or xmlns:prefix.
			if (attribute.isNSDefine()) {
				count++;
			}
		}
		return count;
	}

	public Attribute getAttribute(QName name) {
		for (Attribute attribute : attributes) {
			if (attribute.getQName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	public Iterator<Attribute> getAttributes() {
		return attributes.iterator();
	}

	/**
	 * Whether the element was closed as empty: then it is written as an empty-element tag.
	 */
	public boolean isEmptyElem() {
		return emptyElem;
	}

	public void setEmptyElem(boolean emptyElem) {
		this.emptyElem = emptyElem;
	}

	@Override
	void write(StringBuilder sb) {
		sb.append('<').append(getFullTag());
		for (Attribute attribute : attributes) {
			attribute.write(sb);
		}
		// An element marked empty that has since gained children is written with start and end
		// tags, so its children are kept.
		if (emptyElem && children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Node child : children) {
			child.write(sb);
		}
		sb.append("</").append(getFullTag()).append('>');
	}
}
