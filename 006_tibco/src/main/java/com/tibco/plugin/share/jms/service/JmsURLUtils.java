/*
 * Builds and parses jms:<Queue|Topic>:<destination>[:processName] address strings and TransportUri
 * objects. The process name is appended as a final colon-separated segment and read back from the
 * last colon. The SOAP-over-JMS URL form is built by SoapJmsServiceAddress.
 */
package com.tibco.plugin.share.jms.service;

import com.tibco.spin.config.address.impl.SoapJmsServiceAddress;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;

public class JmsURLUtils {

    // jms:[Queue or Topic]:[queueName or topicName][:processName]
    public static String addProcessName(String urlString, String processName) {
        // No check on either argument, so a null processName appends the text "null".
        return urlString + ":" + processName;
    }

    public static String retrieveProcessName(TransportUri uri) {
        String name = null;
        String file = uri.getOpaquePart();
        int indexOfName = (file != null) ? file.lastIndexOf(":") : -1;
        // The name is taken only when the last colon differs from the first. For Queue:orders:proc
        // the first colon is at 5 and the last at 12, giving "proc". Queue:orders has a single
        // colon and gives null, and a trailing colon gives "".
        if ((indexOfName > 0) && (indexOfName > file.indexOf(":")) && (indexOfName < file.length())) {
            name = file.substring(indexOfName + 1);
        }
        return name;
    }

    public static final String JMS_SCHEME = "jms";

    public static String createURLAsString(
            String endPoint,
            String processName) {
        return SoapJmsServiceAddress.createURLAsString(endPoint, processName);
    }

    // Builds jms:<Queue or Topic>:<destination name>
    public static TransportUri createTransportUri(String queueOrTopic, String endPoint)
            throws MalformedURLException {
        TransportUri tu = null;
        String urlStr = JMS_SCHEME + ":" + queueOrTopic + ":" + endPoint;
        tu = new TransportUri(urlStr);
        return tu;
    }

    /**
     * For example, true with "orders" builds jms:Queue:orders, and false builds jms:Topic:orders.
     */
    public static TransportUri createTransportUri(boolean isQueue,
            String endPoint) throws MalformedURLException {
        TransportUri tu = null; 
        if (isQueue) {
            String urlStr = JMS_SCHEME + ":" + "Queue" + ":" + endPoint;
            tu = new TransportUri(urlStr);
        } else {
            String urlStr = JMS_SCHEME + ":" + "Topic" + ":" + endPoint;
            tu = new TransportUri(urlStr);
        }
        return tu;
    }
}
