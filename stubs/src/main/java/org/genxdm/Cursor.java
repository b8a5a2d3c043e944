// Stand-in for the host engine's API: reads a node tree as content events (genxdm).
package org.genxdm;

import org.genxdm.io.ContentHandler;

public interface Cursor {

	/** Writes the node the cursor stands on, with everything below it, to the handler. */
	void write(ContentHandler handler);
}
