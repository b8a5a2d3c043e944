// Stand-in for the host engine's API: the address of a SOAP service over JMS: its port's JMS address, as a jms: URL.
package com.tibco.spin.config.address.impl;

import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.xml.ws.wsdl.WsPort;

public class SoapJmsServiceAddress implements IServiceAddress {
    private final String name;
    private final JmsPortAddress jmsAddress;
    private final boolean service;

    public SoapJmsServiceAddress(String name, IRepoAgent resources, JmsPortAddress jmsAddress, boolean service) {
        this.name = name;
        this.jmsAddress = jmsAddress;
        this.service = service;
    }

    /** The address a WSDL port's jms: SOAP address gives. */
    public SoapJmsServiceAddress(IRepoAgent resources, WsPort port, boolean service) {
        this(port.getLocalName(), resources, JmsBindingHelper.getEffectiveAddress(port), service);
    }

    /** jms:[Queue or Topic]:[destination][:processName] from an end point (with or without the scheme) and a process name. */
    public static String createURLAsString(String endPoint, String processName) {
        String url = endPoint.startsWith("jms:") ? endPoint : "jms:" + endPoint;
        return processName == null || processName.length() == 0 ? url : url + ":" + processName;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return jmsAddress == null ? null : createURLAsString(jmsAddress.getDestinationType() + ":" + jmsAddress.getDestinationName(), null);
    }

    public JmsPortAddress getJmsAddress() {
        return jmsAddress;
    }

    public boolean isService() {
        return service;
    }
}
