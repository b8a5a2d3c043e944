// Stand-in for the host engine's API: builds a JSON tree from the events of an XML element.
package com.tibco.json.xml.runtime.datamodel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayDeque;
import java.util.Deque;

import org.genxdm.io.ContentHandler;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.ComplexType;

/**
 * Child elements become members (repeated ones an array), attributes members too, and an element
 * with text only its text; an empty element gives "" with useEmptyForNull, else null. The root
 * element's content is the result, wrapped in a member named after the root when addRoot is set;
 * as an array, the root's one repeated child is the result.
 */
public class JsonNodeBuilder implements ContentHandler {

	private final JsonNodeFactory factory = JsonNodeFactory.instance;
	private final boolean addRoot;
	private final boolean isArray;
	private final boolean useEmptyForNull;
	private Deque<ObjectNode> objects;
	private Deque<StringBuilder> texts;
	private Deque<String> names;
	private JsonNode node;

	public JsonNodeBuilder(ElementDefinition element, boolean preserveNames, boolean addRoot, boolean isArray,
			boolean useEmptyForNull) {
		this.addRoot = addRoot;
		this.isArray = isArray;
		this.useEmptyForNull = useEmptyForNull;
		reset();
	}

	public JsonNodeBuilder(ComplexType type, boolean preserveNames, boolean addRoot, boolean isArray,
			boolean useEmptyForNull) {
		this((ElementDefinition) null, preserveNames, addRoot, isArray, useEmptyForNull);
	}

	public void reset() {
		objects = new ArrayDeque<ObjectNode>();
		texts = new ArrayDeque<StringBuilder>();
		names = new ArrayDeque<String>();
		node = null;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String prefix) {
		objects.push(factory.objectNode());
		texts.push(new StringBuilder());
		names.push(localName);
	}

	@Override
	public void attribute(String namespaceURI, String localName, String prefix, String value) {
		objects.peek().put(localName, value);
	}

	@Override
	public void text(String data) {
		texts.peek().append(data);
	}

	@Override
	public void endElement() {
		ObjectNode object = objects.pop();
		String text = texts.pop().toString();
		String name = names.pop();
		JsonNode value;
		if (object.size() > 0) {
			value = object;
		} else if (text.trim().length() > 0) {
			value = factory.textNode(text);
		} else {
			value = useEmptyForNull ? factory.textNode("") : factory.nullNode();
		}
		if (objects.isEmpty()) {
			if (isArray && value.isObject() && value.size() == 1 && value.elements().next().isArray()) {
				value = value.elements().next();
			}
			node = addRoot ? factory.objectNode().set(name, value) : value;
			return;
		}
		ObjectNode parent = objects.peek();
		JsonNode previous = parent.get(name);
		if (previous == null) {
			parent.set(name, value);
		} else if (previous.isArray()) {
			((ArrayNode) previous).add(value);
		} else {
			parent.putArray(name).add(previous).add(value);
		}
	}

	public JsonNode getNode() {
		return node;
	}
}
