// Stand-in for the host engine's API: Base64 text codec (genxdm).
package org.genxdm.bridgekit.xs.simple;

import java.util.Base64;

public final class Base64Codec {

	private Base64Codec() {
	}

	/** Decodes Base64 text; line breaks and other whitespace in the text are skipped. */
	public static byte[] decodeBase64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	public static String encodeBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
