package com.tibco.spar.xml.model;

/**
 * A namespace declared on an element: its prefix ("" for the default namespace), its URI and the
 * depth of the element that declares it.
 */
public class NSNode {

	private final String prefix;

	private final String namespace;

	private final int depth;

	private final boolean targetNamespace;

	/**
	 * elementEnd of NamespaceContextModel drops the node once depth equals the depth of the
	 * element that is ending.
	 */
	public NSNode(String prefix, String namespace, int depth, boolean targetNamespace) {
		this.prefix = prefix;
		this.namespace = namespace;
		this.depth = depth;
		this.targetNamespace = targetNamespace;
	}

	/**
	 * For a target namespace the prefix is "" and binds nothing.
	 */
	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Whether this is a target namespace rather than a prefix binding; it then binds no prefix.
	 */
	public boolean isTargetNamespace() {
		return targetNamespace;
	}
}
