// Stand-in for the host engine's API: tells an identity file's type by its name.
package com.tibco.security.impl.util;

public class SecFileUtil {
    /** PKCS12 for .p12/.pfx, JKS for .jks, else null (the caller's default). */
    public static String getIdentityType(String url) {
        String u = url == null ? "" : url.toLowerCase();
        return u.endsWith(".p12") || u.endsWith(".pfx") ? "PKCS12" : u.endsWith(".jks") ? "JKS" : null;
    }
}
