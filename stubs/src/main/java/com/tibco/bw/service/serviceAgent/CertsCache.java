// Stand-in for the host engine's API: the certificates of a project file or folder (PEM or DER files), read once per path.
package com.tibco.bw.service.serviceAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tibco.bw.store.RepoAgent;
import com.tibco.security.Cert;

public class CertsCache {
    private static final CertsCache INSTANCE = new CertsCache();
    private final Map<String, Cert[]> cache = new ConcurrentHashMap<>();

    public static CertsCache getInstance() {
        return INSTANCE;
    }

    /** The certificates of the project file or folder at that path. */
    public Cert[] getCerts(String path, RepoAgent repoAgent) throws Exception {
        Cert[] certs = cache.get(path);
        if (certs == null) {
            certs = TrustedCertsCache.getInstance().getTrustedCertsUsingRelativePath(path, repoAgent).getCertificateList();
            cache.put(path, certs);
        }
        return certs;
    }
}
