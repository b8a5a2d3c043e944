// Stand-in for the host engine's API: the text of an XML element of simple type as a JSON value.
package com.tibco.json.xml.runtime.datamodel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.genxdm.io.ContentHandler;
import org.genxdm.xs.types.SimpleType;

public class JsonSimpleNodeBuilder implements ContentHandler {

	private StringBuilder text;

	public JsonSimpleNodeBuilder(SimpleType type) {
		reset();
	}

	public void reset() {
		text = new StringBuilder();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String prefix) {
	}

	@Override
	public void attribute(String namespaceURI, String localName, String prefix, String value) {
	}

	@Override
	public void text(String data) {
		text.append(data);
	}

	@Override
	public void endElement() {
	}

	public JsonNode getNode() {
		return JsonNodeFactory.instance.textNode(text.toString());
	}
}
