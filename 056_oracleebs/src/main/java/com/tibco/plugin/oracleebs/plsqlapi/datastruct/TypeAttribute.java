package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

/**
 * One attribute of an object type (or the element of a collection): its position, name, data type,
 * the name of its own type and, for a nested type, that type's details.
 */
public class TypeAttribute {

	private int attributeNo;

	private String attributeName;

	private Argument.DATA_TYPE attributeDataType;

	private String attributeTypeName;

	/**
	 * Stays null unless a nested type's details are set.
	 */
	private Type type;

	public int getAttributeNo() {
		return attributeNo;
	}

	public void setAttributeNo(int attributeNo) {
		this.attributeNo = attributeNo;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Argument.DATA_TYPE getAttributeDataType() {
		return attributeDataType;
	}

	public void setAttributeDataType(Argument.DATA_TYPE attributeDataType) {
		this.attributeDataType = attributeDataType;
	}

	public String getAttributeTypeName() {
		return attributeTypeName;
	}

	public void setAttributeTypeName(String attributeTypeName) {
		this.attributeTypeName = attributeTypeName;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
