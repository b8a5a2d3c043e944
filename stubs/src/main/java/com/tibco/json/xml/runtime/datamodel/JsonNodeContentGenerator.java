// Stand-in for the host engine's API: writes a JSON tree as the content of an XML element.
package com.tibco.json.xml.runtime.datamodel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import org.genxdm.io.ContentGenerator;
import org.genxdm.io.ContentHandler;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.ComplexType;

/**
 * Each member of an object becomes a child element in the root's namespace, each item of an
 * array a repeated element, each simple value text. With a root, the JSON's single member is the
 * root element's content; as an array, the JSON's items are repeated root elements' children.
 */
public class JsonNodeContentGenerator implements ContentGenerator {

	private final JsonNode source;
	private final String namespace;
	private final String localName;
	private final boolean hasRoot;
	private final boolean isArray;
	private final boolean useNullForEmpty;

	public JsonNodeContentGenerator(JsonNode source, ElementDefinition element, boolean hasRoot, boolean isArray,
			boolean hasMultipleNamespaces, boolean useNullForEmpty) {
		this(source, null, element.getTargetNamespace(), element.getLocalName(), hasRoot, isArray,
				hasMultipleNamespaces, useNullForEmpty);
	}

	public JsonNodeContentGenerator(JsonNode source, ComplexType type, String namespace, String localName,
			boolean hasRoot, boolean isArray, boolean hasMultipleNamespaces, boolean useNullForEmpty) {
		this.source = source;
		this.namespace = namespace == null ? "" : namespace;
		this.localName = localName;
		this.hasRoot = hasRoot;
		this.isArray = isArray;
		this.useNullForEmpty = useNullForEmpty;
	}

	/**
	 * Members the schema does not know are dropped rather than failing; here every member is
	 * written, so there is nothing to drop.
	 */
	public void setIgnoreAdditionalFields(boolean ignoreAdditionalFields) {
	}

	@Override
	public void write(ContentHandler handler) {
		JsonNode content = source;
		if (hasRoot && content.isObject() && content.size() == 1) {
			content = content.elements().next();
		}
		handler.startElement(namespace, localName, "");
		if (isArray && content.isArray()) {
			for (JsonNode item : content) {
				writeValue(handler, "item", item);
			}
		} else {
			writeContent(handler, content);
		}
		handler.endElement();
	}

	private void writeContent(ContentHandler handler, JsonNode node) {
		if (node.isObject()) {
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> field = it.next();
				if (field.getValue().isArray()) {
					for (JsonNode item : field.getValue()) {
						writeValue(handler, field.getKey(), item);
					}
				} else {
					writeValue(handler, field.getKey(), field.getValue());
				}
			}
		} else if (!node.isNull()) {
			handler.text(node.asText());
		}
	}

	private void writeValue(ContentHandler handler, String name, JsonNode value) {
		if (value.isNull() && !useNullForEmpty) {
			return;
		}
		handler.startElement(namespace, name, "");
		writeContent(handler, value);
		handler.endElement();
	}
}
