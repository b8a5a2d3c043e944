/*
 * Models an array type holding one element DataType; toString renders array<element> plus an
 * optional comment clause, or a bare array when no element type is set.
 */
package com.tibco.plugin.hadoop.datatype.model;

public class ArrayType extends DataType {

	private DataType valueType;

	public DataType getValueType() {
		return valueType;
	}

	public void setValueType(DataType valueType) {
		this.valueType = valueType;
	}

	@Override
	public String toString() {
		if (valueType == null) {
			return "array";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("array").append("<")
					.append(valueType.toString()).append(">");
			if (this.getComment() != null) {
				sb.append(" comment '").append(this.getComment()).append("'");
			}
			return sb.toString();
		}
	}

}
