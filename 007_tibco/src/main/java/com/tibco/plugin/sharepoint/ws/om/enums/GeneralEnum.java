/*
 * Holds three small enumerations of named options, with no values or logic attached.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public class GeneralEnum {
	public static enum SPNegativeFormatEnum { MinusSign, Parens }
	public static enum SPStorageTZEnum { UTC, Abstract, TRUE }
	public static enum SPShowFieldEnum { Text, Choice, Counter }
}
