// Stand-in for the host engine's API: writes a JSON value as the text of an XML element.
package com.tibco.json.xml.runtime.datamodel;

import com.fasterxml.jackson.databind.JsonNode;

import org.genxdm.io.ContentGenerator;
import org.genxdm.io.ContentHandler;

public class JsonSimpleNodeContentGenerator implements ContentGenerator {

	private final JsonNode source;
	private final String namespace;
	private final String localName;

	public JsonSimpleNodeContentGenerator(JsonNode source, String namespace, String localName) {
		this.source = source;
		this.namespace = namespace == null ? "" : namespace;
		this.localName = localName;
	}

	@Override
	public void write(ContentHandler handler) {
		handler.startElement(namespace, localName, "");
		if (!source.isNull()) {
			handler.text(source.asText());
		}
		handler.endElement();
	}
}
