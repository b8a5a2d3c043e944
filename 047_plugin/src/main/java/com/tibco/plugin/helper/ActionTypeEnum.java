package com.tibco.plugin.helper;

/**
 * Element names of the persister receiver's output: the actions (named after the persister calls)
 * and a write's parts.
 */
public enum ActionTypeEnum {
	/**
	 * The values are element names; WRITE_OP and WRITE_TYPE are parts of a write, not actions.
	 */
	READ("onRead"), WRITE("onWrite"), ALTER("onAlter"), WRITE_OP("WriteOp"), WRITE_TYPE("WriteType");

	private final String value;

	private ActionTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
