// Stand-in for the host engine's API: the context resource a message of an operation binds to (its bindings node) and whether the caller's security context is exposed.
package com.tibco.bw.service.config.common.context;

import com.tibco.xml.datamodel.XiNode;

public interface ContextBinding {
    String getContextResourceName();

    XiNode getBindingNode();

    boolean isExposeSecurityContextEnabled();
}
