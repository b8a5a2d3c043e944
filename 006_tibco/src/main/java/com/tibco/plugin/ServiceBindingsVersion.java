/*
 * Holds fixed version, build and date constants; getVersion joins them into one line, and main
 * prints that line after a product label.
 */
package com.tibco.plugin;

final public class ServiceBindingsVersion {
	
	public final static String version = "5.11.0";
	public final static String build = "V12";
	public final static String buildDate = "2012-11-15";
		
	public static String getVersion() {
		return "version "+version+", build "+build+", "+buildDate;
	}

	public static void main(String[] args) {
		System.out.println("Acme Corp. BusinessWorks ServiceBindings "+getVersion());
	}
}
