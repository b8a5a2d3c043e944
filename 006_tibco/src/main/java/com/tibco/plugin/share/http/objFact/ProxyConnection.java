/*
 * Holds one proxy connection resource: its repository URI and its configuration XiNode. Each proxy
 * getter reads from that node through ProxyConnectionXiNodeUtilities on every call, so nothing is
 * cached. A schema for the Config element is built once when the class loads, with host and port
 * required and identity optional, and getConfigClass returns it. substituteGVars replaces the node
 * with the one returned by GlobalVariablesUtils, so getters called afterward see the resolved
 * values.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.SubstitutionVariableUtilityInterface;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Shared configuration of an HTTP proxy connection.
 * 
 *  
 *  
 * 
 */
public class ProxyConnection 
    extends SharedConfiguration
    implements ProxyConnectionConstants {
		
    protected String description;
	protected XiNode configParms;
	protected String uri;

	public String getDescription() {
		return description;
	}

	public String getProxyHost() {
        return ProxyConnectionXiNodeUtilities.getProxyHostInProxyResource(getConfigParms()) ;
	}

	public String getProxyPort() {
        return ProxyConnectionXiNodeUtilities.getProxyPortInProxyResource(getConfigParms()) ;
	}

	public String getIdentityName() {
        return ProxyConnectionXiNodeUtilities.getIdentityNameInProxyResource(getConfigParms()) ;
	}

	/**
	 * Exact, case-sensitive match, so a stored "ntlm" returns false.
	 */
	public boolean isNTLMAuthScheme() {
		return "NTLM".equals(ProxyConnectionXiNodeUtilities.getAuthSchemeInProxyResource(getConfigParms()));
	}
	
	/**
	 * A missing auth scheme counts as disabled; any other value except "NONE", including "BASIC"
	 * or "NTLM", counts as enabled.
	 */
	public boolean isAuthEnabled() {
		String authEnabled = ProxyConnectionXiNodeUtilities.getAuthSchemeInProxyResource(getConfigParms());
		if (authEnabled == null) return false;
		return !"NONE".equals(authEnabled); 
	}

	public String getAuthDomainName() {
		return ProxyConnectionXiNodeUtilities.getDomainNameInProxyResource(getConfigParms()) ;
	}

    /**
     * Shared by every instance and built only once, in the static block below.
     */
    private static final SmElement configElement;

    static {
        SmFactory factory = SmFactory.newInstance();
        MutableSchema xsd = factory.createMutableSchema();
        xsd.setNamespace(HTTP_PROXY_RESOURCE_NS);
        MutableType type = MutableSupport.createType(xsd, "Config");
        MutableSupport.addRequiredLocalElement( type, PARAM_PROXY_HOST, XSDL.STRING);
        MutableSupport.addRequiredLocalElement( type, PARAM_PROXY_PORT, XSDL.STRING);
        MutableSupport.addOptionalLocalElement( type, PARAM_IDENTITY_NAME, XSDL.STRING);
        configElement = MutableSupport.createElement(xsd, "Config", type);
        // The schema is locked once the Config type and element are defined, so this shared
        // definition stays fixed.
        xsd.lock();
    }

    public SmElement getConfigClass() {
        return configElement;
    }
	/**
	 * @return Returns the configParms.
	 */
	public XiNode getConfigParms() {
		return configParms;
	}
	/**
	 * @param configParms
	 * @param repoAgent
	 */
	public void setConfigParms(XiNode configParms, RepoAgent repoAgent) {
		// Only the node is stored; the agent argument is not kept.
		this.configParms = configParms;
	}

	/* this is the URI of the object */
	public String getUri() {
		return uri;
	}
	public void setUri(String aUri) {
		uri = aUri;
	}
    
	//-------------------------------------------------------------------------
	//Global variable helpers
	//-------------------------------------------------------------------------

	protected void substituteGVars(SubstitutionVariableUtilityInterface t1, String projectId) {
		// Overwrites configParms, so getters called before this see unresolved values and getters
		// called after it see resolved ones.
		this.configParms = GlobalVariablesUtils.resolveGlobalVariables(configParms, t1, projectId);
	}
}
