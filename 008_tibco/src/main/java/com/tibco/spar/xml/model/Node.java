package com.tibco.spar.xml.model;

/**
 * A node of a document built by the XML content handler. toString gives the node as XML.
 */
public abstract class Node extends NamedNode {

	/**
	 * Package-private, so only the model classes take part in writing.
	 */
	abstract void write(StringBuilder sb);

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}
}
