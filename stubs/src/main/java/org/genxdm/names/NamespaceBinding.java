// Stand-in for the host engine's API: a prefix bound to a namespace (genxdm).
package org.genxdm.names;

public interface NamespaceBinding {
	String getPrefix();

	String getNamespaceURI();
}
