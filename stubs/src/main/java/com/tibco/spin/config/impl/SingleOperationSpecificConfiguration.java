// Stand-in for the host engine's API: the configuration of one bound operation of a WSDL: its operation binding.
package com.tibco.spin.config.impl;

import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.ws.wsdl.WsOperationReference;

public class SingleOperationSpecificConfiguration {
    private final OperationBindingConfig operationBindingConfig;

    public SingleOperationSpecificConfiguration(IRepoAgent resources, BindingOperation operation, Object options) {
        WsOperationReference ref = SoapBindingHelper.getOperationReference(operation);
        operationBindingConfig = ref == null ? null : new OperationBindingConfig(ref, null);
        if (operationBindingConfig != null && operation.getOperation() != null) {
            operationBindingConfig.setName(operation.getOperation().getName());
        }
    }

    public IOperationBindingConfig getOperationBindingConfig() {
        return operationBindingConfig;
    }
}
