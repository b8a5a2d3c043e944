// Stand-in for the engine vendor's JMS client: its process-wide SSL settings (the SSL identity's password, the random source).
package com.tibco.tibjms;

import java.security.SecureRandom;

public class TibjmsSSL {
    private static char[] password;
    private static SecureRandom secureRandom;

    public static void setPassword(char[] password) {
        TibjmsSSL.password = password;
    }

    public static void setSecureRandom(SecureRandom random) {
        TibjmsSSL.secureRandom = random;
    }
}
