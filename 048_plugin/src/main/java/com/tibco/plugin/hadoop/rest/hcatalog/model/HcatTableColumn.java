package com.tibco.plugin.hadoop.rest.hcatalog.model;

/**
 * One table column; for array and map columns the "<...>" part of the type is kept in advancedType.
 */
public class HcatTableColumn {
	public String name;
	public String type;
	/**
	 * Holds the "<...>" part, e.g. "<string>" for array<string>; type keeps the rest.
	 */
	public String advancedType;
	public String comment;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAdvancedType() {
		return advancedType;
	}
	public void setAdvancedType(String advancedType) {
		this.advancedType = advancedType;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

}
