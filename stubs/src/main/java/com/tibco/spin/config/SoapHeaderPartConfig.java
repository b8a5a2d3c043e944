// Stand-in for the host engine's API: a SOAP header part as configured; undescribed when the WSDL message does not describe it.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public class SoapHeaderPartConfig extends SoapPartConfig {
    private final boolean undescribed;

    public SoapHeaderPartConfig(ExpandedName messageName, String name, ExpandedName component, boolean element, String namespace,
            boolean literal, boolean undescribed) {
        super(messageName, name, component, element, namespace, literal);
        this.undescribed = undescribed;
    }

    public boolean isUndescribed() {
        return undescribed;
    }
}
