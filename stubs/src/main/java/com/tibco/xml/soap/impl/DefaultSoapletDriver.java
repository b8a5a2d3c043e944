// Stand-in for the host engine's API: a SOAP driver over another (m_driver) with a registry of the applications (soaplets) of each path and SOAP action.
package com.tibco.xml.soap.impl;

import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.util.Pair;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultSoapletDriver implements SoapDriver {
    /** The action an application registered for any SOAP action is keyed under. */
    public static final String ANY_SOAP_ACTION = DefaultSoapDriver.ANY_SOAP_ACTION;

    protected DefaultSoapDriver m_driver;
    protected Map m_applicationRegistry = new HashMap();

    public DefaultSoapletDriver(DefaultSoapDriver driver) {
        m_driver = driver;
    }

    public void registerApplication(String path, String soapAction, SoapApplication application) {
        m_applicationRegistry.put(new Pair(path, soapAction == null ? ANY_SOAP_ACTION : soapAction), application);
    }

    public void sendMessage(SoapMessage message) throws IOException {
        m_driver.sendMessage(message);
    }

    public void sendMessage(SoapMessage message, SoapApplication replyApplication, int timeout) throws IOException {
        m_driver.sendMessage(message, replyApplication, timeout);
    }

    public void noResponse(TransportContext context) throws IOException {
        m_driver.noResponse(context);
    }

    public TransportContext createTransportContext(TransportUri uri) {
        return m_driver.createTransportContext(uri);
    }

    public void registerTransportDriver(TransportDriver driver, String scheme) {
        m_driver.registerTransportDriver(driver, scheme);
    }
}
