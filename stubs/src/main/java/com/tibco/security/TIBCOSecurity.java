// Stand-in for the host engine's API: selects the crypto module's vendor; here always the JDK's (j2se).
package com.tibco.security;

public class TIBCOSecurity {
    private static String vendor = "j2se";

    public static String getVendor() {
        return vendor;
    }

    public static void init(String vendorName) {
        vendor = vendorName;
    }
}
