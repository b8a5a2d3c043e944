package com.tibco.plugin.share.security.context;

import com.tibco.security.AXSecurityException;
import com.tibco.xml.datamodel.XiNode;

/**
 * One proof of who sent a request (a user name, a client certificate chain).
 */
public interface SecurityToken {

    /**
     * The token as an element of the SecurityContext message.
     */
    XiNode serialize() throws AXSecurityException;
}
