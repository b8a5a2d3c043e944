// Stand-in for the host engine's API: the crypto module's names of its cipher suite numbers.
package com.tibco.security.ssl;

public class SSLConstants {
    /** The (JSSE) name of the suite of that number; null for a number the module does not know. */
    public static String getSuiteName(int suite) {
        return SSLFactory.suiteName(suite);
    }
}
