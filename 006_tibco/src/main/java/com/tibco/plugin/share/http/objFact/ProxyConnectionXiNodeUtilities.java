package com.tibco.plugin.share.http.objFact;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * Provides useful methods for managing XiNode objects of the ProxyConnection resource, so that we can ensure consistency
 * and reuse code.
 *  
 *  
 * 
 */
public class ProxyConnectionXiNodeUtilities implements ProxyConnectionConstants {
    

    /**
     * Each lookup reads one child of the configuration node by local name, passing null as the
     * fallback value.
     */
    static public String getProxyHostInProxyResource(XiNode parent) {
    	return XiChild.getString(parent,
                QN_PARAM_PROXY_HOST, null);
    }

	static public String getProxyPortInProxyResource(XiNode parent) {
		return XiChild.getString(parent,
                QN_PARAM_PROXY_PORT, null);
	}

	static public String getIdentityNameInProxyResource(XiNode parent) {
		return XiChild.getString(parent,
                QN_IDENTITY_NAME, null);
	}


	/**
	 * ProxyConnection compares this value against "NONE" and "NTLM" to decide authentication.
	 */
	static public String getAuthSchemeInProxyResource(XiNode parent) {
		return XiChild.getString(parent,QN_PARAM_PROXY_AUTH, null);
	}


	static public String getDomainNameInProxyResource(XiNode parent) {
		return XiChild.getString(parent,QN_PARAM_PROXY_DOMAIN, null);
	}


}
