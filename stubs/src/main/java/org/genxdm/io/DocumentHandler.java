// Stand-in for the host engine's API: parses and writes XML trees (genxdm).
package org.genxdm.io;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.InputSource;

public interface DocumentHandler<N> {

	N parse(InputSource source, String systemId) throws IOException;

	default N parse(java.io.Reader reader, String systemId) throws IOException {
		return parse(new InputSource(reader), systemId);
	}

	void write(Writer writer, N node) throws IOException;

	N parse(java.io.InputStream stream, String systemId) throws IOException;

	/** Writes the node in the given encoding, UTF-8 when null. */
	void write(java.io.OutputStream stream, N node, String encoding) throws IOException;
}
