package com.tibco.plugin.hadoop.datatype.model;

/**
 * One struct field, rendered as "name:type", plus " comment '...'" when a comment is set.
 */
public class ColumnType extends DataType {

	private String name;

	private DataType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// StringBuilder prints a null name or type as "null". Name "id" with type int gives
		// "id:int".
		sb.append(name).append(":").append(type);
		// An empty comment still adds " comment ''"; only null leaves the clause out.
		if (this.getComment() != null) {
			sb.append(" comment '").append(this.getComment()).append("'");
		}
		return sb.toString();
	}

}
