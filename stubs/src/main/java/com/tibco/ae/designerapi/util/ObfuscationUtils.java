// Stand-in for the host engine's API: the designer's password obfuscation; decodes nothing.
package com.tibco.ae.designerapi.util;

import com.tibco.security.ObfuscationEngine;

public class ObfuscationUtils {
    /** A value without the obfuscation prefix passes through; a prefixed one fails (nothing is decoded here). */
    public static String decrypt(String value) {
        if (value != null && ObfuscationEngine.hasEncryptionPrefix(value)) {
            throw new IllegalArgumentException("obfuscated values can't be decoded here");
        }
        return value;
    }
}
