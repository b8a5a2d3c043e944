/*
 * Gives the TLS settings of a secure HTTP server; every getter declares ObjectRepoException, so
 * callers must handle repository lookup failures.
 */
package com.tibco.bw.service.binding.bwhttp.config;

import com.tibco.objectrepo.ObjectRepoException;

public interface BwHttpsServerConfiguration {
    public String getTrustedCertificatesStoreLocation() throws ObjectRepoException;

    public String getIdentityName() throws ObjectRepoException;

    public boolean isStrongCipherSuitesOnly() throws ObjectRepoException;

    public boolean requiresClientAuthentication() throws ObjectRepoException;
}
