/*
 * Models a map type with a PrimitiveType key and any DataType value, rendered as map<key,value>
 * with an optional comment clause.
 */
package com.tibco.plugin.hadoop.datatype.model;

public class MapType extends DataType {

	private PrimitiveType keyType;

	private DataType valueType;

	public PrimitiveType getKeyType() {
		return keyType;
	}

	public void setKeyType(PrimitiveType keyType) {
		this.keyType = keyType;
	}

	public DataType getValueType() {
		return valueType;
	}

	public void setValueType(DataType valueType) {
		this.valueType = valueType;
	}

	@Override
	public String toString() {
		// Both parts are needed for the parameterized form; if either is null the result is bare
		// map and any comment is left out.
		if (keyType == null || valueType == null) {
			return "map";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("map").append("<").append(keyType.toString())
					.append(",").append(valueType.toString()).append(">");
			if (this.getComment() != null) {
				sb.append(" comment '").append(this.getComment()).append("'");
			}
			return sb.toString();
		}
	}
}
