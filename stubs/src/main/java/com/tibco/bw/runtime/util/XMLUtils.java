// Stand-in for the host engine's API: XML helpers of the runtime engine.
package com.tibco.bw.runtime.util;

import java.io.IOException;
import java.io.StringWriter;

import org.genxdm.ProcessingContext;

public class XMLUtils {

	/**
	 * The node written as XML text; a null node gives "null".
	 */
	public static <N> String serializeNode(N node, ProcessingContext<N> pcx) {
		if (node == null) {
			return "null";
		}
		StringWriter writer = new StringWriter();
		try {
			pcx.newDocumentHandler().write(writer, node);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}
}
