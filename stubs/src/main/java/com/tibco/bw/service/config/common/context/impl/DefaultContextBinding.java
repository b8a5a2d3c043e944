// Stand-in for the host engine's API: a context binding set from an operation's configuration.
package com.tibco.bw.service.config.common.context.impl;

import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.xml.datamodel.XiNode;

public class DefaultContextBinding implements ContextBinding {
    private String contextResourceName;
    private XiNode bindingNode;
    private boolean exposeSecurityContextEnabled;

    public String getContextResourceName() {
        return contextResourceName;
    }

    public void setContextResourceName(String contextResourceName) {
        this.contextResourceName = contextResourceName;
    }

    public XiNode getBindingNode() {
        return bindingNode;
    }

    public void setBindingNode(XiNode bindingNode) {
        this.bindingNode = bindingNode;
    }

    public boolean isExposeSecurityContextEnabled() {
        return exposeSecurityContextEnabled;
    }

    public void setExposeSecurityContextEnabled(boolean exposeSecurityContextEnabled) {
        this.exposeSecurityContextEnabled = exposeSecurityContextEnabled;
    }
}
