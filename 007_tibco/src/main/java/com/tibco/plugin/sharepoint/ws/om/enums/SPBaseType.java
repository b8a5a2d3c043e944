/*
 * Maps list base-type numbers to named constants, each number set in the constructor, and finds a
 * constant from its number.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public enum SPBaseType {
	
	UnspecifiedBaseType(-1),
	GenericList(0),
	DocumentLibrary(1),
	Unused(2),
	DiscussionBoard(3),
	Survey(4),
	Issue(5);
	
	
	private int value;
    public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
    SPBaseType(int _value){value = _value;}
    
    /**
     * Scans the constants in declaration order, so 3 gives DiscussionBoard. An unmatched number
     * such as 6 throws RuntimeException rather than returning a default.
     */
    public static SPBaseType getSPBaseType (int val) {
    	for (SPBaseType type : SPBaseType.values()) {
    		if (type.getValue() == val)
    			return type;
    	}
    	
    	throw new RuntimeException(val + " Can't convert to SPBaseType");
    }
}
