package com.tibco.bw.palette.pdf.runtime.common.util;

import java.io.IOException;
import java.io.StringWriter;

import org.genxdm.ProcessingContext;

/**
 * XML helpers for debug logging.
 */
public class XMLUtil {

	/**
	 * Writes the node as indented XML, with the given class loader as the thread's context class
	 * loader while writing. A null node gives "null"; a write failure gives its message.
	 */
	public static <N> String serializeNodeWithPrettyFormat(N node, ProcessingContext<N> processingContext,
			ClassLoader classLoader) {
		if (node == null) {
			return "null";
		}
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		try {
			if (classLoader != null) {
				thread.setContextClassLoader(classLoader);
			}
			StringWriter writer = new StringWriter();
			processingContext.newDocumentHandler().write(writer, node);
			return writer.toString();
		} catch (IOException e) {
			return "Unable to serialize node: " + e.getMessage();
		} finally {
			// Reset in finally so the caller's thread gets its own loader back even when writing
			// throws; with a null classLoader nothing was changed and the reset is a no-op.
			thread.setContextClassLoader(previous);
		}
	}
}
