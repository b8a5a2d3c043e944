/*
 * Holds one string and gives it back unchanged as its text form.
 */
package com.tibco.bw.palette.bc.runtime.util;

public class MGUID {
	
	String value;
	
	public MGUID(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		// Returns null when the object was constructed with null.
		return this.value;
	}
}
