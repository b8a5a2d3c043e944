// Stand-in for the host engine's API: the designer's password encryption. It decodes nothing.
package com.tibco.bw.core.design.resource.util;

import com.tibco.security.ObfuscationEngine;

public class EncryptionService {
    public static final EncryptionService INSTANCE = new EncryptionService();

    public Encryptor getEncryptor() {
        return new Encryptor();
    }

    public static class Encryptor {
        /** A value without the obfuscation prefix passes through; a prefixed one can't be decoded here. */
        public String decrypt(String value) {
            if (ObfuscationEngine.hasEncryptionPrefix(value)) {
                throw new IllegalArgumentException("Obfuscated values can't be decoded here");
            }
            return value;
        }
    }
}
