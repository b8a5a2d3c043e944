// Stand-in for the host engine's API: the address of a SOAP service over JMS, as a jms: URL.
package com.tibco.spin.config.address.impl;

public class SoapJmsServiceAddress {
    /** jms:[Queue or Topic]:[destination][:processName] from an end point (with or without the scheme) and a process name. */
    public static String createURLAsString(String endPoint, String processName) {
        String url = endPoint.startsWith("jms:") ? endPoint : "jms:" + endPoint;
        return processName == null || processName.length() == 0 ? url : url + ":" + processName;
    }
}
