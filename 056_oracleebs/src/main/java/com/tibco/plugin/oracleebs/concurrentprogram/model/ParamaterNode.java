/*
 * Wraps an XML Element for the tree table, creating child wrappers on demand and reading
 * attributes with fallbacks when they are absent.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ParamaterNode {

	private Element element;

	public ParamaterNode(Element element) {
		this.element = element;
	}

	public String toString() {
		if (this.element.getAttribute(ExpandedName
				.makeName("name")) == null) {
			return element.getName().localName;
		}
		return element.getAttribute(ExpandedName
				.makeName("name")).getStringValue();

	}

	public Element getElement() {
		return element;
	}

	/**
	 * Builds a new list on each call; no children are cached.
	 */
	public List<ParamaterNode> getChildren() {
		List<ParamaterNode> list = new ArrayList<ParamaterNode>();
		Iterator children = element.getChildren();
		while (children.hasNext()) {
			list.add(new ParamaterNode((Element) children.next()));
		}
		return list;
	}

	public String getName() {
		return element.getName().localName;
	}

	/**
	 * A missing type or direction attribute gives an empty string; any other missing attribute
	 * falls back to the element's local name, so a nameless element called param shows as param.
	 */
	public String getAttributeString(String type) {
		if (this.element.getAttribute(ExpandedName.makeName(type)) == null) {
			if ("type".equals(type)
					|| "direction".equals(type)) {
				return "";
			}
			return element.getName().localName;
		}
		return this.element.getAttribute(ExpandedName.makeName(type))
				.getStringValue();
	}

}
