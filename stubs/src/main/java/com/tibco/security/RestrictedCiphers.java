// Stand-in for the host engine's API: the cipher-strength floor the crypto module applies (0: none .. 4: below 256 bit disabled).
package com.tibco.security;

public class RestrictedCiphers {
    public enum CipherStrength {
        AllCiphers, NoExportableCiphers, AtLeast128Bit, MoreThan128Bit, AtLeast256Bit;

        public static CipherStrength fromOrdinal(int ordinal) {
            return values()[ordinal];
        }
    }

    private int disabledCiphers;

    public void setDisabledCiphers(int strength) {
        this.disabledCiphers = strength;
    }

    public int getDisabledCiphers() {
        return disabledCiphers;
    }
}
