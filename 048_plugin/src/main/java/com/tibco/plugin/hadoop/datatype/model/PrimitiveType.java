package com.tibco.plugin.hadoop.datatype.model;

/**
 * A leaf type such as "int" or "string", rendered as its name.
 */
public class PrimitiveType extends DataType {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The stored name is the rendering, so "int" prints as int and an unset type as null.
		return type;
	}

}
