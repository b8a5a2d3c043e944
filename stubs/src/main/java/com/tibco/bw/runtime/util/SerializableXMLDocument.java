// Stand-in for the host engine's API: an XML tree carried between threads as its serialized text.
package com.tibco.bw.runtime.util;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import org.genxdm.ProcessingContext;
import org.xml.sax.InputSource;

public class SerializableXMLDocument<N> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String xml;

	public SerializableXMLDocument(ProcessingContext<N> pcx, N node) {
		StringWriter writer = new StringWriter();
		try {
			pcx.newDocumentHandler().write(writer, node);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		this.xml = writer.toString();
	}

	/**
	 * The element again, parsed from the text.
	 */
	public N getXMLDocument(ProcessingContext<N> pcx) throws IOException {
		N doc = pcx.newDocumentHandler().parse(new InputSource(new StringReader(xml)), null);
		return pcx.getModel().getFirstChildElement(doc);
	}
}
