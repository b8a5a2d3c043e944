package com.tibco.spar.json.model;

/**
 * Any value that may stand in an object entry or an array.
 */
public abstract class JSONValue extends JDocument {

	private static final long serialVersionUID = 2280916473410276371L;
}
