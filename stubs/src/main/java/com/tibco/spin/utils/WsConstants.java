// Stand-in for the host engine's API: constants of the SOAP stack's WSDL handling: the SOAP-over-JMS and JNDI extension elements of a WSDL.
package com.tibco.spin.utils;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsConstants {
    String JMS_NS = "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS";
    String JNDI_NS = "http://www.tibco.com/namespaces/ws/2004/soap/apis/jndi";

    ExpandedName QN_JMS_BINDING = ExpandedName.makeName(JMS_NS, "binding");
    ExpandedName QN_ATTR_JMS_MESSAGE_FORMAT = ExpandedName.makeName("messageFormat");
    ExpandedName QN_JMS_CONNECTION_FACTORY = ExpandedName.makeName(JMS_NS, "connectionFactory");
    ExpandedName QN_JMS_TARGET_ADDRESS = ExpandedName.makeName(JMS_NS, "targetAddress");
    ExpandedName QN_ATTR_JMS_DESTINATION = ExpandedName.makeName("destination");
    ExpandedName QN_JNDI_CONTEXT = ExpandedName.makeName(JNDI_NS, "context");
    ExpandedName QN_JNDI_PROPERTY = ExpandedName.makeName(JNDI_NS, "property");
}
