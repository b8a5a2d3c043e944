// Stand-in for the host engine's API: the binding of one operation: from a single-operation configuration node, or a WSDL binding operation.
package com.tibco.spin.config.impl;

import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsOperationReference;

public class OperationBindingConfig extends DefaultConfigItem implements IOperationBindingConfig {
    private final ISoapBindingConfig soapBinding;
    private WsOperationReference operationReference;
    private String soapAction;

    public OperationBindingConfig(IRepoAgent resources, XiNode config, ISoapBindingConfig soapBinding) {
        this.soapBinding = soapBinding;
        this.soapAction = SingleOpXiUtils.getString(config, "soapAction");
        String operation = SingleOpXiUtils.getString(config, "operation");
        if (operation != null) {
            setName(ExpandedName.makeName(operation));
        }
    }

    public OperationBindingConfig(WsOperationReference operationReference, ISoapBindingConfig soapBinding) {
        this.soapBinding = soapBinding;
        this.operationReference = operationReference;
        setName(operationReference.getName());
    }

    public ISoapBindingConfig getSoapBinding() {
        return soapBinding;
    }

    public WsOperationReference getOperationReference() {
        return operationReference;
    }

    public String getSoapAction() {
        return soapAction;
    }
}
