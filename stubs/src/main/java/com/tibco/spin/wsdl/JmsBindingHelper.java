// Stand-in for the host engine's API: reads the SOAP-over-JMS settings of a WSDL port: a jms: SOAP address ("jms:queue:name" or "jms:topic:name").
package com.tibco.spin.wsdl;

import com.tibco.spin.config.address.JmsOperationBinding;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.config.address.impl.SoftJmsOperationBinding;
import com.tibco.spin.config.address.impl.SoftJmsPortAddress;
import com.tibco.spin.config.address.impl.SoftJndiContext;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;

public class JmsBindingHelper {
    private static String location(WsPort port) {
        if (WsSoapAddress.getFrom(port) != null) {
            return WsSoapAddress.getFrom(port).getLocation();
        }
        return WsSoapAddress_12.getFrom(port) == null ? null : WsSoapAddress_12.getFrom(port).getLocation();
    }

    public static boolean hasJmsLocation(WsPort port) {
        String location = location(port);
        return location != null && location.toLowerCase().startsWith("jms:");
    }

    /** The port's destination: its type and name from the jms: address; its connection factory. */
    public static JmsPortAddress getEffectiveAddress(WsPort port) {
        if (!hasJmsLocation(port)) {
            return null;
        }
        String[] parts = location(port).split(":", 3);
        boolean queue = parts.length < 3 || !"topic".equalsIgnoreCase(parts[1]);
        String destination = parts[parts.length - 1];
        // the connection factory the port names (<jms:connectionFactory>, as the WSDL builder writes it)
        Object factory = port.getExtensionElement(com.tibco.spin.utils.WsConstants.QN_JMS_CONNECTION_FACTORY);
        String connectionFactory = factory instanceof javax.wsdl.extensions.UnknownExtensibilityElement
                ? ((javax.wsdl.extensions.UnknownExtensibilityElement) factory).getElement().getTextContent().trim() : null;
        return new SoftJmsPortAddress(destination, queue, connectionFactory, null, null, null, null, null, null);
    }

    public static JmsPortAddress getJmsAddressFor(WsPort port) {
        return getEffectiveAddress(port);
    }

    /** The port's JNDI environment: none beyond the defaults. */
    public static JndiContext getEffectiveJndiContext(WsPort port) {
        return new SoftJndiContext((JndiContext) null);
    }

    public static String getEffectiveMessageType(WsOperationReference operation) {
        return null;
    }

    public static JmsOperationBinding getEffectiveOperationBinding(WsOperationReference operation) {
        return new SoftJmsOperationBinding();
    }

    /** A message format as the JMS message type it names ("text", "bytes"). */
    public static String translateMessageType(String messageFormat) {
        return messageFormat;
    }
}
