// Stand-in for the host engine's API: the configuration of a SOAP service: its name, description, binding and address.
package com.tibco.spin.config;

import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.xml.data.primitive.ExpandedName;

public interface ISoapServiceConfig {
    ExpandedName getName();

    String getDescription();

    IBindingConfig getBindingConfig();

    IServiceAddress getAddress();
}
