// Stand-in for the host engine's API: the configuration of a SOAP service: its name, description, binding and address.
package com.tibco.spin.config;

import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.xml.data.primitive.ExpandedName;

public interface ISoapServiceConfig {
    ExpandedName getName();

    String getDescription();

    IBindingConfig getBindingConfig();

    IServiceAddress getAddress();

    /** The SOAP engine configuration the service is added to. */
    default com.tibco.spin.config.impl.SoapEngineConfig getSoapEngineConfig() {
        throw new UnsupportedOperationException("getSoapEngineConfig");
    }

    /** An operation of the service's port type, by name. */
    default IOperationConfig getOperation(String operationName) {
        throw new UnsupportedOperationException("getOperation");
    }

    default com.tibco.spin.schema.SecurityContextPolicy getSecurityContextPolicy() {
        return null;
    }

    default com.tibco.spin.schema.SecurityContextPolicy getSecurityContextPolicy(String operationName) {
        return null;
    }

    /** The attachment style of the service's messages (e.g. SwA, MTOM); none by default. */
    default String getAttachmentStyle() {
        return null;
    }

    /** The configured SOAP version text ("SOAP 1.1", "SOAP 1.2"). */
    default String getSOAPVersion() {
        return null;
    }
}
