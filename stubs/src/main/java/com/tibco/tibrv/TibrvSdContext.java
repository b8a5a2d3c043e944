// Stand-in for the host's Rendezvous API: the secure-daemon credentials; the in-process bus records them and needs none.
package com.tibco.tibrv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TibrvSdContext {
    static final Map<String, String> DAEMON_CERTS = new ConcurrentHashMap<>();
    static String userName;
    static Object userCert;

    public static void setDaemonCert(String daemon, String certificate) throws TibrvException {
        DAEMON_CERTS.put(String.valueOf(daemon), certificate);
    }

    /**
     * Drops the password and keeps only the name, while the real secure-daemon context uses both
     * to authenticate.
     */
    public static void setUserNameWithPassword(String user, String password) throws TibrvException {
        userName = user;
    }

    public static void setUserCertWithKey(String certificateWithKey, String password) throws TibrvException {
        if (certificateWithKey == null || !certificateWithKey.contains("-----BEGIN")) {
            throw new TibrvException("not a PEM certificate with its key", TibrvException.ARG_CONFLICT);
        }
        userCert = certificateWithKey;
    }

    public static void setUserCertWithKeyBin(byte[] certificateWithKey, String password) throws TibrvException {
        userCert = certificateWithKey;
    }
}
