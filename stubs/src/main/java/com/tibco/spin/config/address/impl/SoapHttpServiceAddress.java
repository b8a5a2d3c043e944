// Stand-in for the host engine's API: the HTTP address of a SOAP service's port: host, port, TLS settings and context path, or a WSDL port's soap:address.
package com.tibco.spin.config.address.impl;

import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;

public class SoapHttpServiceAddress implements IServiceAddress {
    private final String name;
    private final String host;
    private final String port;
    private final boolean https;
    private final boolean enableLookups;
    private final boolean strongCipherSuitesOnly;
    private final boolean clientAuthentication;
    private final String identityName;
    private final String trustedCertificatesStoreLocation;
    private final String portAddressPrefix;
    private final String contextURI;
    private final String location;
    private boolean singleOpConfig = true;

    public SoapHttpServiceAddress(String name, String host, String port, boolean https, boolean enableLookups,
            boolean strongCipherSuitesOnly, boolean clientAuthentication, String identityName,
            String trustedCertificatesStoreLocation, String portAddressPrefix, String contextURI) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.https = https;
        this.enableLookups = enableLookups;
        this.strongCipherSuitesOnly = strongCipherSuitesOnly;
        this.clientAuthentication = clientAuthentication;
        this.identityName = identityName;
        this.trustedCertificatesStoreLocation = trustedCertificatesStoreLocation;
        this.portAddressPrefix = portAddressPrefix;
        this.contextURI = contextURI;
        String path = contextURI == null ? "" : contextURI.startsWith("/") ? contextURI : "/" + contextURI;
        this.location = (https ? "https" : "http") + "://" + host + ":" + port + path;
    }

    /** The address a WSDL port's soap:address (1.1 or 1.2) gives. */
    public SoapHttpServiceAddress(WsPort wsPort) {
        this.name = wsPort.getLocalName();
        WsSoapAddress a11 = WsSoapAddress.getFrom(wsPort);
        WsSoapAddress_12 a12 = WsSoapAddress_12.getFrom(wsPort);
        this.location = a11 != null ? a11.getLocation() : a12 != null ? a12.getLocation() : null;
        java.net.URI uri = location == null ? null : java.net.URI.create(location);
        this.host = uri == null ? null : uri.getHost();
        this.port = uri == null ? null : String.valueOf(uri.getPort());
        this.https = uri != null && "https".equalsIgnoreCase(uri.getScheme());
        this.enableLookups = false;
        this.strongCipherSuitesOnly = false;
        this.clientAuthentication = false;
        this.identityName = null;
        this.trustedCertificatesStoreLocation = null;
        this.portAddressPrefix = null;
        this.contextURI = uri == null ? null : uri.getRawPath();
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isEnableLookups() {
        return enableLookups;
    }

    public boolean isStrongCipherSuitesOnly() {
        return strongCipherSuitesOnly;
    }

    public boolean requiresClientAuthentication() {
        return clientAuthentication;
    }

    public String getIdentityName() {
        return identityName;
    }

    public String getTrustedCertificatesStoreLocation() {
        return trustedCertificatesStoreLocation;
    }

    public String getPortAddressPrefix() {
        return portAddressPrefix;
    }

    public String getContextURI() {
        return contextURI;
    }

    public boolean isSingleOpConfig() {
        return singleOpConfig;
    }

    public void setIsSingleOpConfig(boolean singleOpConfig) {
        this.singleOpConfig = singleOpConfig;
    }
}
