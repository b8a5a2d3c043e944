/*
 * Maps configuration strings for SOAP version and style to the numeric codes used elsewhere and
 * passes other values through unchanged.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

public class ConstantsTranslator {

	public static String translateSoapVersion(String version) {
		return version;
	}
	
	public static int translateSoapVersionAsInt(String version) {
		// Any version other than "SOAP 1.2" gives 11; a null version throws NullPointerException.
		return (version.equals("SOAP 1.2"))?12:11;
	}
	
	public static int translateSoapStyle(String style) {
		// "rpc" gives 2 and any other style gives 1; null throws.
		return style.equals("rpc")?2:1;
	}
	
	public static String translateEncodingStyle(String encStyle) {
		return encStyle;
	}
	
	
}
