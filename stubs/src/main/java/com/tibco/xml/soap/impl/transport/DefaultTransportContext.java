// Stand-in for the host engine's API: a transport context of a driver and an address, with its fields.
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultTransportContext implements TransportContext {
    protected TransportDriver driver;
    protected TransportUri uri;
    protected final Map fieldMap = new HashMap();
    protected String soapAction;

    public DefaultTransportContext(TransportDriver driver, TransportUri uri) {
        this.driver = driver;
        this.uri = uri;
    }

    public Map getFieldMap() {
        return fieldMap;
    }

    /** The address as a URL; null for a scheme Java has no handler of (jms:). */
    public URL getUrl() {
        try {
            return uri == null ? null : new URL(uri.toString());
        } catch (MalformedURLException e) {
            return null;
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
