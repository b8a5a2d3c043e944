/*
 * Shared names and defaults for security setup: system property keys with their defaults, JSSE
 * provider names, a trace stream, preferred cipher suite codes and option names for disabling
 * weaker cipher groups.
 */
package com.tibco.plugin.share.security;

import java.io.PrintStream;

public interface SecurityConstants {

	public static final String SYSTEM_PROP_BW_SECURITY_VENDOR =	"bw.security.vendor";
	
	public static final String SYSTEM_PROP_JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";
		
	public static final String BW_SECURITY_VENDOR_DEFAULT = "j2se";

	public static final String JAVA_PROTOCOL_HANDLER_PKGS_DEFAULT =	"com.sun.net.ssl.internal.www.protocol";

	public static final String SSL_PROVIDER = "com.sun.net.ssl.internal.ssl.Provider";

	public static final String SUN_JSSE_PROVIDER = "SunJSSE";

	/**
	 * Trace output goes to standard output.
	 */
	public static final PrintStream SECURITY_TRACER = System.out;

	/**
	 * Integer suite codes kept in the listed order; their meaning comes from the SSL library that
	 * consumes them.
	 */
	public static final int[] STRONG_CIPHER_SUITES_RSA = {220,212,211,210,20,9,8,7,6,5,4,3}; // RSA
	public static final int[] STRONG_CIPHER_SUITES_DSA = {120,102,101,100};					  // DSA

	/**
	 * Option values naming a minimum cipher strength policy.
	 */
	public static final String SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_EXPORTABLE = "DISABLED_CIPHERS_EXPORTABLE";
	public static final String SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_BELOW_128BIT = "DISABLED_CIPHERS_BELOW_128BIT";
	public static final String SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_128BIT_AND_BELOW = "DISABLED_CIPHERS_128BIT_AND_BELOW";
	public static final String SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_BELOW_256BIT = "DISABLED_CIPHERS_BELOW_256BIT";

}
