// Stand-in for the host engine's API: something that writes a tree as content events (genxdm).
package org.genxdm.io;

public interface ContentGenerator {

	void write(ContentHandler handler);
}
