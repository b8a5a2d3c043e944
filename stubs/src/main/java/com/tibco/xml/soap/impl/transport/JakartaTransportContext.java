// Stand-in for the host engine's API: the context of a request sent through commons-httpclient, with its host configuration.
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;

public class JakartaTransportContext implements TransportContext {
    private final TransportDriver driver;
    private final TransportUri uri;
    private final HostConfiguration hostConfiguration;
    private final Map fieldMap = new HashMap();
    private String soapAction;

    public JakartaTransportContext(TransportDriver driver, TransportUri uri, HostConfiguration hostConfiguration) {
        this.driver = driver;
        this.uri = uri;
        this.hostConfiguration = hostConfiguration;
    }

    public HostConfiguration getHostConfiguration() {
        return hostConfiguration;
    }

    public Map getFieldMap() {
        return fieldMap;
    }

    public URL getUrl() {
        try {
            return new URL(uri.toString());
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public TransportUri getTransportUri() {
        return uri;
    }

    public TransportDriver getDriver() {
        return driver;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public String getSoapAction() {
        return soapAction;
    }
}
