// Stand-in for the host engine's API: the binding of a SOAP service: its port type and transport.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public interface IBindingConfig {
    /** HTTP */
    int TRANSPORT_HTTP = 0;
    /** JMS */
    int TRANSPORT_JMS = 1;

    ExpandedName getPortType();

    int getTransportType();
}
