package com.tibco.plugin.as.schema;

/**
 * The definitions a metaspace and its spaces are described by; each names the element (or table)
 * its values are kept under.
 */
public enum Definition {
	SPACE_DEF("SpaceDef", "Space definition"), FIELD_DEF("FieldDef", "Fields"), KEY_DEF("KeyDef", "Key"),
	INDEX_DEF("IndexDef", "Indexes"), AFFINITY_DEF("AffinityDef", "Affinity definition"),
	MEMBER_DEF("MemberDef", "Member definition");

	/**
	 * getName returns this text, not the constant's name; DefinitionMetadata.getName passes it on.
	 */
	private final String name;
	private final String displayName;

	private Definition(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
