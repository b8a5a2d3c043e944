// Stand-in for the host engine's API: the kinds of XML nodes (genxdm NodeKind).
package org.genxdm;

public enum NodeKind {
	DOCUMENT, ELEMENT, ATTRIBUTE, NAMESPACE, TEXT, COMMENT, PROCESSING_INSTRUCTION
}
