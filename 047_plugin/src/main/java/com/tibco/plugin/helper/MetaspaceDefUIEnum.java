package com.tibco.plugin.helper;

/**
 * Element names of the space definitions and action headers the receivers output.
 */
public enum MetaspaceDefUIEnum {
	/**
	 * Each constant's value equals its own name, so getValue() and name() give the same text.
	 */
	SpaceDef("SpaceDef"), FieldDefs("FieldDefs"), IndexDefs("IndexDefs"), KeyDef("KeyDef"), ActionType("ActionType"),
	MetaspaceName("MetaspaceName"), SpaceName("SpaceName");

	private final String value;

	private MetaspaceDefUIEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
