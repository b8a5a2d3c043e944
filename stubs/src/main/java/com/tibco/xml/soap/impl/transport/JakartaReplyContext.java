// Stand-in for the host engine's API: the context of a reply received for a request sent through commons-httpclient.
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JakartaReplyContext implements TransportContext {
    private final TransportDriver driver;
    private final JakartaTransportContext original;
    private final Map fieldMap = new HashMap();

    public JakartaReplyContext(TransportDriver driver, JakartaTransportContext original) {
        this.driver = driver;
        this.original = original;
    }

    public JakartaTransportContext getOriginalContext() {
        return original;
    }

    public Map getFieldMap() {
        return fieldMap;
    }

    public URL getUrl() {
        return original.getUrl();
    }

    public TransportUri getTransportUri() {
        return original.getTransportUri();
    }

    public TransportDriver getDriver() {
        return driver;
    }
}
