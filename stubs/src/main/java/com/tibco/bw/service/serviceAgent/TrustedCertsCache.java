// Stand-in for the host engine's API: the trusted certificates of a project folder (PEM or DER files), read once per path.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.store.RepoAgent;
import com.tibco.security.Cert;
import com.tibco.security.CertUtils;
import com.tibco.security.TrustedCerts;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrustedCertsCache {
    private static final TrustedCertsCache INSTANCE = new TrustedCertsCache();
    private final Map<String, TrustedCerts> cache = new ConcurrentHashMap<>();

    public static TrustedCertsCache getInstance() {
        return INSTANCE;
    }

    /** Forgets the certificates read for that path, so the next get reads them again. */
    public void resetTrustedCertsUsingRelativePath(String path, RepoAgent repoAgent) {
        cache.remove(new File(URI.create(repoAgent.getAbsoluteURIFromProjectRelativeURI(path))).getPath());
    }

    /** The certificates of the files in that folder (or of that one file), given by its absolute URI. */
    public TrustedCerts getTrustedCerts(String absoluteUri, RepoAgent repoAgent) throws java.io.IOException,
            java.security.cert.CertificateException, com.tibco.security.AXSecurityException, com.tibco.objectrepo.ObjectRepoException {
        File f = new File(URI.create(absoluteUri));
        TrustedCerts certs = cache.get(f.getPath());
        if (certs == null) {
            List<Cert> all = new ArrayList<>();
            File[] files = f.isDirectory() ? f.listFiles(File::isFile) : new File[] {f};
            if (files == null) {
                throw new java.io.FileNotFoundException(f.getPath());
            }
            for (File one : files) {
                try (InputStream in = new FileInputStream(one)) {
                    all.addAll(Arrays.asList(CertUtils.streamToCerts(in)));
                }
            }
            Cert[] list = all.toArray(new Cert[0]);
            certs = () -> list;
            cache.put(f.getPath(), certs);
        }
        return certs;
    }

    /** The certificates of the files in that project folder (or of that one file). */
    public TrustedCerts getTrustedCertsUsingRelativePath(String path, RepoAgent repoAgent) throws Exception {
        File f = new File(new URI(repoAgent.getAbsoluteURIFromProjectRelativeURI(path)));
        TrustedCerts certs = cache.get(f.getPath());
        if (certs == null) {
            List<Cert> all = new ArrayList<>();
            File[] files = f.isDirectory() ? f.listFiles(File::isFile) : new File[] {f};
            if (files == null) {
                throw new java.io.FileNotFoundException(f.getPath());
            }
            for (File one : files) {
                try (InputStream in = new FileInputStream(one)) {
                    all.addAll(Arrays.asList(CertUtils.streamToCerts(in)));
                }
            }
            Cert[] list = all.toArray(new Cert[0]);
            certs = () -> list;
            cache.put(f.getPath(), certs);
        }
        return certs;
    }
}
