/*
 * Declares six simple value kinds with no attached values or logic.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public enum TibcoSPFieldType {
    Boolean,
    Integer,
	Double,
    DateTime,
    Byte,
    String
}
