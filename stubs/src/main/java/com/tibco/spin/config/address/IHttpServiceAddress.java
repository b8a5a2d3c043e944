// Stand-in for the host engine's API: the HTTP address of a SOAP service's port: host, port and TLS settings.
package com.tibco.spin.config.address;

public interface IHttpServiceAddress extends IServiceAddress {
    String getServiceType();

    String getHost();

    int getPort();

    boolean isSecure();

    boolean isEnableLookups();

    String getTrustedCertificatesStoreLocation();

    String getIdentityName();

    boolean requiresClientAuthentication();

    boolean isStrongCipherSuitesOnly();

    String[] getAlternativeLocations();
}
