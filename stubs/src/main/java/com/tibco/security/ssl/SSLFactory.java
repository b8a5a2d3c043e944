// Stand-in for the host engine's API: the crypto module's SSL factory, answering which cipher suites (by the module's numbers) the JDK's JSSE supports.
package com.tibco.security.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class SSLFactory {
    /** The module's suite numbers callers ask about, with the JSSE name of each. */
    private static final Map<Integer, String> SUITES = new LinkedHashMap<>();

    static {
        SUITES.put(3, "SSL_RSA_EXPORT_WITH_RC4_40_MD5");
        SUITES.put(4, "SSL_RSA_WITH_RC4_128_MD5");
        SUITES.put(5, "SSL_RSA_WITH_RC4_128_SHA");
        SUITES.put(7, "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(9, "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(20, "TLS_RSA_WITH_AES_128_CBC_SHA");
        SUITES.put(21, "TLS_RSA_WITH_AES_256_CBC_SHA");
        SUITES.put(100, "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(102, "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(120, "TLS_DHE_DSS_WITH_AES_128_CBC_SHA");
        SUITES.put(121, "TLS_DHE_DSS_WITH_AES_256_CBC_SHA");
        SUITES.put(210, "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(212, "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(220, "TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
        SUITES.put(221, "TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
    }

    private static SSLFactory instance;
    private final Set<String> supported;

    private SSLFactory(Set<String> supported) {
        this.supported = supported;
    }

    public static synchronized SSLFactory getInstance() {
        if (instance == null) {
            Set<String> names = new HashSet<>();
            try {
                names.addAll(Arrays.asList(SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites()));
            } catch (NoSuchAlgorithmException e) {
                // no TLS in this JDK: nothing supported
            }
            instance = new SSLFactory(names);
        }
        return instance;
    }

    public boolean isCipherSuiteSupported(int suite) {
        String name = SUITES.get(suite);
        return name != null && supported.contains(name);
    }

    /** The numbers of the suites JSSE supports. */
    public int[] getSupportedCipherSuites() {
        return SUITES.keySet().stream().filter(this::isCipherSuiteSupported).mapToInt(Integer::intValue).toArray();
    }
}
