// Stand-in for the host engine's API: password obfuscation. It decodes nothing.
package com.tibco.security;

/**
 * A value without the obfuscation prefix passes through as plain text; a prefixed value can't be
 * decoded here and fails with AXSecurityException.
 */
public final class ObfuscationEngine {

	private static final String PREFIX = "#!";

	private ObfuscationEngine() {
	}

	public static boolean hasEncryptionPrefix(String value) {
		return value != null && value.startsWith(PREFIX);
	}

	public static char[] decrypt(String value) throws AXSecurityException {
		if (hasEncryptionPrefix(value)) {
			throw new AXSecurityException("Obfuscated values can't be decoded here");
		}
		return value.toCharArray();
	}

	/** Obfuscates nothing: the text comes back as it is, without the prefix, so decrypt passes it through. */
	public static String encrypt(char[] value) throws AXSecurityException {
		return new String(value);
	}
}
