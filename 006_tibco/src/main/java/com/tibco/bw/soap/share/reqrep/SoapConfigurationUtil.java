/*
 * Builds a SoapEndpointConfiguration for a SOAP request-reply activity from its XML configuration
 * tree, the WSDL port and repository resources fetched through a RepoAgent. The design-time
 * initialize picks JMS transport when the config holds a jmsPanel element and HTTP(S) otherwise,
 * then reads per-operation header and context bindings. The runtime initialize reads the endpoint
 * URL, proxy, NTLM, SSL and timeout settings. The shared config object carries state between
 * steps: its JMS connection reference is set before the tabs are read and decides whether later
 * steps use a shared connection resource or inline tab fields. Static getters read per-call
 * overrides from the input's _configData element.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapHeaderBinding;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapOperationConfiguration;
import com.tibco.bw.service.config.common.context.impl.DefaultContextBinding;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.http.objFact.ProxyConnectionUtilities;
import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.plugin.share.security.of.I_UserIdPasswordIdentity;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.config.address.impl.SoftJndiContext;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class SoapConfigurationUtil
{

	/**
	 * Activity key passed to CommonCode.getDisplayName, so reported errors name the field label of
	 * this activity.
	 */
	public static final String SOAP_RR = "ae.activities.SOAPSendReceiveUI";
	
	public static final String EMPTY_STRING = "";

	/**
	 * jmsPanel holds tab elements; each tab has a tabType child and a config child that carry the
	 * actual settings.
	 */
	public static final ExpandedName JMS_PANEL_QN =  ExpandedName.makeName("jmsPanel");
	public static final ExpandedName TAB_QN =  ExpandedName.makeName("tab");
	public static final ExpandedName TYPE_QN =  ExpandedName.makeName("tabType");
	public static final ExpandedName CONFIG_QN =  ExpandedName.makeName("config");

	/**
	 * tabType values that route a tab to configureJndi or configureJmsDelivery; tabs with any
	 * other type are ignored.
	 */
	public static final String TYPE_JNDI = "jndi";
	public static final String TYPE_JMS = "jms";

	/**
	 * Field names looked up with SingleOpXiUtils path reads inside a JMS or JNDI tab config;
	 * JMS_PRIORITY and JMS_DELIVERY_MODE are also child names inside the input's _configData.
	 */
	public static final String JMS_PRIORITY = "JMSPriority";
	public static final String JMS_EXPIRATION = "JMSTimeToLive";
	public static final String JMS_USER_FIELD = "JMSUserName";
	public static final String JMS_PASSWORD_FIELD = "JMSPassword";
	public static final String JMS_DELIVERY_MODE = "JMSDeliveryMode";
	public static final String JMS_CONNECTION_FACTORY_SSL_PASSWORD_FIELD = "ConnectionFactorySSLPassword";
	public static final String JMS_CONNECTION_FACTORY = "ConnectionFactory";
	public static final String JMS_NAMING_URL_FIELD = "NamingURL";
	public static final String JMS_NAMING_CREDENTIAL_FIELD = "NamingCredential";
	public static final String JMS_NAMING_PRINCIPAL_FIELD = "NamingPrincipal";
	public static final String JMS_DESTINATION_FIELD = "JMSDestination";
	public static final String TIMEOUT = "timeout";

	/**
	 * endpointURL is read from the runtime config and from _configData, while endpointURI in the
	 * design config overrides the WSDL location.
	 */
	public static final String ENDPOINT_URL = "endpointURL";
	
	public static final ExpandedName ENDPOINT_URL_QN = ExpandedName.makeName(ENDPOINT_URL);
	
	public static final String ENDPOINT_URI = "endpointURI";
	
	public static final ExpandedName ENDPOINT_URI_QN = ExpandedName.makeName(ENDPOINT_URI);
	
	public static final String HTTPS_PROTOCOL = "https://";
	
	public static final String JMS_USE_SSL = "useSsl";
	public static final ExpandedName JMS_USE_SSL_EN = ExpandedName.makeName(JMS_USE_SSL);

	/**
	 * Boolean flag in a JNDI tab, read by isValidateSecurityContext with a default of false.
	 */
	public static ExpandedName VALIDATE_SEC_CTX = ExpandedName.makeName("JMSNamingValidateSecurityContext");
	

	/**
	 * Attachment style is copied onto the config only when the element is present, so an absent
	 * element keeps the config's existing value.
	 */
	public static final String SOAP_ATTACHMENT_STYLE = "soapAttachmentStyle";
	public static final ExpandedName SOAP_ATTACHMENT_STYLE_EN = ExpandedName.makeName(SOAP_ATTACHMENT_STYLE);


	/**
	 * Path of operation settings: soap/operation (with a name
	 * attribute)/advanced/config/opDetail/tab.
	 */
	public static final ExpandedName SOAP_QN = ExpandedName.makeName("soap");
	public static final ExpandedName OPERATION_QN = ExpandedName.makeName("operation");
	public static final ExpandedName ADVANCED_QN = ExpandedName.makeName("advanced");
	public static final ExpandedName OP_DETAIL_QN = ExpandedName.makeName("opDetail");
	public static final String NAME = "name";
	
	/**
	 * tabType values inside opDetail; header tabs keep their bindings under the element named by
	 * the matching *_BINDING_QN, context tabs under a context child.
	 */
	public static final String INPUT_HEADERS = "inputHeaders";
	public static final ExpandedName INPUT_HEADERS_BINDING_QN = ExpandedName.makeName("inputHeadersMessage");
	public static final String OUTPUT_HEADERS = "outputHeaders";
	public static final ExpandedName OUTPUT_HEADERS_BINDING_QN = ExpandedName.makeName("outputHeadersMessage");
	public static final String INPUT_CONTEXT = "inputContext";
	public static final String OUTPUT_CONTEXT = "outputContext";
	public static final String FAULT_CONTEXT = "faultContext";
	
	
	/**
	 * Element names inside each header binding and its optional bindingDetails child.
	 */
	public static final ExpandedName BINDING_QN = ExpandedName.makeName("binding");
	public static final ExpandedName HEADER_MESSAGE_NAME_QN = ExpandedName.makeName("messageName");
	public static final ExpandedName HEADER_PART_NAME_QN = ExpandedName.makeName("partName");

	public static final ExpandedName HEADER_BINDING_DETAILS_QN = ExpandedName.makeName("bindingDetails");
	public static final ExpandedName HEADER_NAMESPACE_QN = ExpandedName.makeName("soap.namespace");
	public static final ExpandedName HEADER_ENCODING_QN = ExpandedName.makeName("soap.encoding");
	public static final ExpandedName HEADER_TYPE_QN = ExpandedName.makeName("mime.type");
	public static final ExpandedName HEADER_LAYOUT_QN = ExpandedName.makeName("dime.layout");

	/**
	 * Element names inside a context tab: the context resource reference, the expose-security flag
	 * and the bindings node.
	 */
	public static final ExpandedName CONTEXT_QN = ExpandedName.makeName("context");
	public static final ExpandedName CONTEXT_REF_QN = ExpandedName.makeName("ref");
	public static final ExpandedName EXPOSE_SECURITY_CTX_QN = ExpandedName.makeName("exposeSecurityContext");
	public static final ExpandedName CONTEXT_BINDINGS_QN = ExpandedName.makeName("bindings");
	

	
	/**
	 * Returns the shared JMS connection reference of the first JMS tab that shares its connection,
	 * or null if none does.
	 */
	private static String findSharedConnectionReference(XiNode jmsPanel) throws SoapConfigException {

		// Stays null when no JMS tab shares its connection, which later makes isOverJms false and
		// selects inline tab settings.
		String s = null;

		// Tabs are visited in document order and the break below stops at the first sharing JMS
		// tab, so later sharing tabs are never read.
		Iterator tabs = XiChild.getIterator(jmsPanel, TAB_QN);
		while(tabs.hasNext()) {
			XiNode tab = (XiNode)tabs.next();
			XiNode tabConfig = XiChild.getChild(tab, CONFIG_QN);

			if(XiChild.getString(tab, TYPE_QN).equals(TYPE_JMS)) {
				// A missing shareJms flag counts as false, so the tab is treated as inline.
				if(XiChild.getBoolean(tabConfig, ExpandedName.makeName("shareJms"), false)) {
					XiNode tabConfig2 = tabConfig;
					s = XiChild.getString(tabConfig2, ExpandedName.makeName("ConnectionReference"));
					// A tab that shares but names no reference (null or "") is a configuration
					// error rather than a fallback to inline settings.
					if(s == null || s.equals(EMPTY_STRING))
						throwSoapConfigError("SSI-100007", null, null);
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Fills config from the design-time tree and the WSDL port; with a null port it returns
	 * without touching config. The JMS branch needs the port to carry a JMS address, the HTTP
	 * branch a SOAP 1.1 or 1.2 address; both branches end by reading operation settings.
	 */
	public static void initialize(SoapEndpointConfiguration config, WsPort port, XiNode rrConfigXi, RepoAgent agent )throws SoapConfigException{
	
		if( port == null) return;
		// All later lookups are relative to this config child of the activity tree.
		XiNode node = XiChild.getChild(rrConfigXi, CONFIG_QN);
				
		XiNode jmsPanel = XiChild.getChild(node, JMS_PANEL_QN);
		String tempStyle =  XiChild.getString(node, SOAP_ATTACHMENT_STYLE_EN);
		if( tempStyle != null)
			config.setAttachmentStyle(tempStyle);
		// The presence of a jmsPanel alone selects JMS; without it the endpoint comes from the
		// port's SOAP address.
		if(jmsPanel != null) {
			config.setOverJms(true);
	
			// Set before the tab loop because configureJndi and configureJmsDelivery both call
			// isOverJms, which tests this reference.
			String sharedConnectionReference = findSharedConnectionReference(jmsPanel);
			config.setJmsConnectionReference(sharedConnectionReference);
				
			// JNDI and JMS tabs are handled in the order they appear; both may write the
			// destination and connection factory name into config.
			Iterator tabs = XiChild.getIterator(jmsPanel, TAB_QN);
			while(tabs.hasNext()) {
				XiNode tab = (XiNode)tabs.next();
				XiNode tabConfig = XiChild.getChild(tab, CONFIG_QN);
				String type = XiChild.getString(tab, TYPE_QN);			
				if(type.equals(TYPE_JNDI)) {
					configureJndi(tabConfig, config, agent, port);
				}
				else if(type.equals(TYPE_JMS)) {
					try{
						// A JMSPluginException is turned into SSI-100008 without attaching the
						// original exception as cause.
						configureJmsDelivery(tabConfig, config, agent);
					}catch(JMSPluginException jmspe){
						throwSoapConfigError("SSI-100008",null,null);
					}
				}
			}
			//check what destination to use, buildtime or runtime
			JmsPortAddress address = JmsBindingHelper.getJmsAddressFor(port);
			// throwSoapConfigError always throws, so the following lines only run with a non-null
			// address.
			if(address == null) {
				throwSoapConfigError("SSI-100003",null,null);
			}
	
			String destType = address.getTargetAddress().getDestinationType();
			// A blank destination type is rejected after trimming, e.g. "  " has trimmed length 0.
			if(destType == null || destType.trim().length() < 1) {
				throwSoapConfigError("SSI-100003",null,null);
			}
	
			// Only the exact string "queue" marks a queue; any other value, including "topic" or
			// "Queue", is treated as a topic. This must be set before resolveJmsConnectionFactory,
			// which reads it.
			config.setIsJmsQueue(destType.equals("queue"));
	
	
			// The WSDL factory name is required even with a shared connection, because
			// resolveJmsConnectionFactory receives it as the fallback value.
			String connnectionFactoryName = address.getConnectionFactory();
			if(connnectionFactoryName == null || connnectionFactoryName.trim().length() < 1) {
				throwSoapConfigError("SSI-100002",null,null);
			}
	
			//take the destination from the WSDL address unless one is already configured
			if(config.getJmsDestination() == null) {			
				String targetName = address.getTargetAddress().getValue();
				// Only null is rejected here; an empty target name is stored as is.
				if(targetName == null) {
					throwSoapConfigError("SSI-100009",null,null);
				}
				config.setJmsDestination(targetName);
			}
			
			try{
				// Factory precedence: shared connection's queue or topic factory first, then a
				// factory set by a JNDI tab, else the trimmed WSDL name.
				config.setJmsConnectionFactory(resolveJmsConnectionFactory(
						config, connnectionFactoryName.trim(), 
						agent ));
			}catch(JMSPluginException jmspe){
				// Unlike the tab loop above, this error keeps the JMSPluginException as its cause.
				throwSoapConfigError("SSI-100002",null,jmspe);
			}

		}
		else{			
			// The SOAP 1.1 binding is checked before 1.2; a binding of neither kind leaves
			// soapAddress null and raises SSI-100004.
			WsSoapAddress soapAddress	= null;
			
			if( WsSoapBinding.getFrom(port.getBinding()) != null){
				 soapAddress = WsSoapAddress.getFrom(port);
			}
			else  if( WsSoapBinding_12.getFrom(port.getBinding()) != null)
			{
				soapAddress =  WsSoapAddress_12.getFrom(port);				
			}
			
			if(soapAddress == null) {
				throwSoapConfigError("SSI-100004",null,null);
			}
	
			// The WSDL location must be non-blank even when endpointURI overrides it below.
			String endpointURL = soapAddress.getLocation();
			if(endpointURL == null || endpointURL.trim().length() < 1) {
				throwSoapConfigError("SSI-100004",null,null);
			}
	
			String epURL_URLQNstr = XiChild.getString(node, ENDPOINT_URI_QN);
			if( epURL_URLQNstr != null && !epURL_URLQNstr.equals("") )
				endpointURL = epURL_URLQNstr;
			try {
				// The URL is built only to check its syntax; the object itself is not kept.
				URL url = new URL(endpointURL);
			} catch (MalformedURLException e) {
				throwSoapConfigError("SSI-100005",new Object[]{endpointURL},null);
			}
	
			config.setEndpointURL(endpointURL);
			// Derived from the final URL, after any endpointURI override.
			config.setOverHttps(endpointURL.startsWith(HTTPS_PROTOCOL));
                        
                        boolean requiresAuthentication = SoapConfigurationUtil.isAuthenticationRequired(node);
                        
                        try{
                            // A null logger is passed, so errors reported through logConfigError
                            // come out as IllegalArgumentException, which this catch does not
                            // stop; only SoapPluginException is swallowed.
                            configureProxyAndNtlm(agent,node , null, config, requiresAuthentication);
                        }catch(SoapPluginException spe){
                            //errors are ignored here
                        }
		}
		//read configuration for operations
		configureOperations(node, config);
	}
	
	/**
	 * Chooses the connection factory name; e.g. a shared connection on a queue returns its queue
	 * factory and ignores connectionFactoryName, while with no shared connection and no JNDI-tab
	 * factory the given name is returned unchanged.
	 */
	private static String resolveJmsConnectionFactory(SoapEndpointConfiguration config,
			String connectionFactoryName , 
			RepoAgent agent)throws JMSPluginException {
		String jmsFactoryName = connectionFactoryName;
		// Builds the shared connection resource again from the reference stored on config.
		if(isOverJms(config)) {
			JMSConnectionConfiguration jmsConfig = JMSConnectionConfigurationFactory.create(
					true, config.getJmsConnectionReference(),agent, false);
			if(config.isJmsQueue())
				jmsFactoryName = jmsConfig.getQueueFac();
			else
				jmsFactoryName = jmsConfig.getTopicFac();
		}
		else if(config.getConnectionFactory() != null) {
			jmsFactoryName = config.getConnectionFactory();
		}
		return jmsFactoryName;
	}
        
        /**
	 * Use this method to configure the SOAP Plug-in  using XiNodes representing
	 * service configuration details.
	 * 
	 * @param config
	 * @param runtimeXi
	 * @param agent
	 * @param logger
         * @throws com.tibco.plugin.share.soap.errors.SoapPluginException
	 */
	public static void initialize(SoapEndpointConfiguration config, XiNode runtimeXi, RepoAgent agent, SoapLogger logger)
                    throws SoapPluginException
	{
		
		// The runtime config must supply endpointURL; overHttps is derived from it exactly as in
		// the design-time path.
		String endpointURL = XiDataHelper.getString(runtimeXi, ENDPOINT_URL);
		
		config.setEndpointURL(endpointURL);
		config.setOverHttps(endpointURL.startsWith(HTTPS_PROTOCOL));
		// A logger is supplied here, so configuration errors go through
		// SoapLogger.throwConfigurationError rather than IllegalArgumentException.
		configureProxyAndNtlm(agent, runtimeXi, logger, config, true);


		// Non-positive timeouts become -1, see getTimeout.
		config.setTimeout(getTimeout(runtimeXi));
		
	}
	
	/**
	 * Shared by both initialize methods. Steps run in a fixed order: proxy settings, endpoint NTLM
	 * settings, credentials, SSL for HTTPS, then compileConnectionManager last so that it sees
	 * every value set before it.
	 */
	private static void configureProxyAndNtlm(RepoAgent agent, XiNode masterConfigXi, SoapLogger logger, 
                    SoapEndpointConfiguration config, boolean requiresAuthentication) throws SoapPluginException {		
                // See if proxy required
                ProxyConnection connection = getProxyConnection(agent, masterConfigXi, logger);
                // connection is null when the useProxy flag is off, in which case no proxy field
                // is set and usingProxy keeps its prior value.
                if (connection != null) {
                    config.setProxyHost(connection.getProxyHost());
                    config.setProxyPort(connection.getProxyPort());
                    // Proxy NTLM comes from the proxy resource's auth scheme and is independent of
                    // the endpoint NTLM flag read below.
                    boolean proxyNTLMEnabled = connection.isNTLMAuthScheme();
                    config.setProxyNtlm(proxyNTLMEnabled);
                    String proxyDomainName = connection.getAuthDomainName();
                    if (proxyNTLMEnabled) {
                        // An NTLM proxy without a domain is reported, but the null or empty domain
                        // is still stored and used for the proxy credentials.
                        if (null == proxyDomainName || "".equals(proxyDomainName)) {
                            logConfigError(logger, "BW-COMMON-100036", CommonCode.getDisplayName(SOAP_RR, "domain"));
                        }
                    }
                    config.setProxyDomainName(proxyDomainName);
                    // Proxy credentials use the proxy's own NTLM flag and domain, not the
                    // endpoint's.
                    config.setProxyCredentials(getProxyCredentials(agent, connection, logger,
                        proxyNTLMEnabled, proxyDomainName));
                    config.setUsingProxy(true);
                    config.setProxyIdentityName(connection.getIdentityName());
                }
                //NTLM authentication details 
                boolean ntlmEnabled = getUseNTLMAuthInSendReceiveConfig(masterConfigXi);
                config.setNTLMEnabled(ntlmEnabled);
                String domain = getDomainNameForNTLMAuth(masterConfigXi);
                if (ntlmEnabled) {
                    if (null == domain || "".equals(domain)) {
                        logConfigError(logger, "BW-COMMON-100036", CommonCode.getDisplayName(SOAP_RR, "domain"));
                    }
                }
                // getCredentials reads config.ntlmAuth and config.domainName, so the NTLM flag and
                // domain are stored before it runs.
                config.setDomainName(domain);
                config.setCredentials(getCredentials(agent, config, masterConfigXi, logger));
		if(config.isOverHttps()) {
			configureSsl(config, masterConfigXi, agent, logger);
		}
		
		config.compileConnectionManager();
	}

	
	/**
	 * User name and password come from the shared connection resource when one is set, otherwise
	 * from the tab; delivery mode, time to live, priority and destination always come from the
	 * tab.
	 */
	private static void configureJmsDelivery(XiNode jmsXi, SoapEndpointConfiguration config, RepoAgent agent) throws JMSPluginException {
		String username = null;
		String pwd = null;
		if(!isOverJms(config)) {
			username = SingleOpXiUtils.getStringOnPath(jmsXi, JMS_USER_FIELD);
			pwd = SingleOpXiUtils.getPasswordOnPath(jmsXi, JMS_PASSWORD_FIELD);
		}
		else {
			
			JMSConnectionConfiguration jmsConfig = JMSConnectionConfigurationFactory.create(
					true, config.getJmsConnectionReference(),agent, false);
			username = jmsConfig.getUsername();
			pwd = jmsConfig.getPassword();
		}
		config.setJmsUserName(username);
		config.setJmsPassword(pwd);
		// String modes are mapped to numeric codes by getDeliveryMode.
		config.setDeliveryMode(getDeliveryMode(jmsXi));
		// 0L is the fallback handed to getSafeLong for the time-to-live field.
		config.setTimeToLive(SingleOpXiUtils.getSafeLong(
				SingleOpXiUtils.getStringOnPath(jmsXi, JMS_EXPIRATION), 0L));
		// 4 is the fallback handed to getSafeInt for the priority field.
		config.setPriority(SingleOpXiUtils.getSafeInt(
				SingleOpXiUtils.getStringOnPath(jmsXi, JMS_PRIORITY), 4));

		String destName = SingleOpXiUtils.getStringOnPath(jmsXi, 
				JMS_DESTINATION_FIELD);
		// A non-empty tab destination is stored; because initialize only fills the destination
		// from the WSDL when it is still null, the tab value wins over the WSDL target.
		if(destName != null && !destName.equals(EMPTY_STRING)) {
			config.setJmsDestination(destName);
		}
		
	}

	/**
	 * True only when findSharedConnectionReference found a sharing JMS tab; that method never
	 * returns an empty string, so non-null means a usable reference.
	 */
	private static boolean isOverJms(SoapEndpointConfiguration config) {
		return config.getJmsConnectionReference() != null;
		
	}

	/**
	 * With a shared connection the naming settings come from the connection resource; otherwise
	 * they come from the port's JNDI context overlaid with the tab fields.
	 */
	private static void configureJndi(XiNode jndiXi, SoapEndpointConfiguration config, RepoAgent agent, WsPort port) throws SoapConfigException {
		if(isOverJms(config)) {
			configureJndiFromConnection(jndiXi, config, agent, port);
		}
		else {
			
			JndiContext ic = JmsBindingHelper.getEffectiveJndiContext(port);
			// The port context is wrapped so properties can be added; config keeps this same
			// object, so setProperty calls below are visible through config.
			SoftJndiContext sic = new SoftJndiContext(ic);
			config.setJndiContext(sic);

			// The default initial context factory is only filled in when the port context supplies
			// none.
			if(sic.getProperty("java.naming.factory.initial") == null)
				sic.setProperty("java.naming.factory.initial", "com.tibco.tibjms.naming.TibjmsInitialContextFactory");

			String jndiURL = SingleOpXiUtils.getStringOnPath(jndiXi, 
					JMS_NAMING_URL_FIELD);
			// The tab's naming URL is required and, once trimmed, overrides any provider URL from
			// the port context.
			if(jndiURL != null && jndiURL.trim().length() >= 1)
				jndiURL = jndiURL.trim();
			else
				throwSoapConfigError("SSI-100001",null,null);
			config.setJNDIContextURL(jndiURL);
			sic.setProperty("java.naming.provider.url", jndiURL);

			String connnectionFactoryName = SingleOpXiUtils.getStringOnPath(jndiXi,
					JMS_CONNECTION_FACTORY);
			// Only a non-blank name is stored, trimmed; resolveJmsConnectionFactory later prefers
			// it over the WSDL factory name.
			if(connnectionFactoryName != null && connnectionFactoryName.trim().length() > 0) {
				config.setConnectionFactory(connnectionFactoryName.trim());
			}

			String jndiUser = SingleOpXiUtils.getStringOnPath(jndiXi,
					JMS_NAMING_PRINCIPAL_FIELD);
			// Principal and credentials are stored both on config and as standard JNDI properties,
			// whatever their value.
			config.setJNDIUserName(jndiUser);
			sic.setProperty("java.naming.security.principal", jndiUser);
			
			String jndiPwd = SingleOpXiUtils.getPasswordOnPath(jndiXi, 
					JMS_NAMING_CREDENTIAL_FIELD);
			config.setJNDIPassword(jndiPwd);
			sic.setProperty("java.naming.security.credentials", jndiPwd);

			// SSL for the naming connection defaults to off when the useSsl flag is absent.
			config.setJndiConnectionSSL(XiChild.getBoolean(jndiXi, JMS_USE_SSL_EN, false));
			if(config.isJndiConnectionSSL()) {

				try {
					// A null logger is passed, so errors reported inside configureSsl come out as
					// IllegalArgumentException, which this catch does not cover.
					configureSsl(config, jndiXi, agent, null);
				}
				catch(SoapPluginException e) {
				}

				// Trace, debug trace and expected host name come from the tab's SSL info node; the
				// flags default to false.
				XiNode ssi = SSLClientUtilities.getSslInfo(jndiXi);
				config.setTrace(XiChild.getBoolean(ssi, JMSSSLUtils.JMS_SSL_TRACE_EN, false));
				config.setDebugTrace(XiChild.getBoolean(ssi, JMSSSLUtils.JMS_SSL_DBG_TRACE_EN, false));
				config.setExpectedHostname(XiChild.getString(ssi, JMSSSLUtils.JMS_SSL_EXPECTED_HOSTNAME_EN));
				config.setJmsConnFactorySSLPassword(
						SingleOpXiUtils.getPasswordOnPath(jndiXi, JMS_CONNECTION_FACTORY_SSL_PASSWORD_FIELD));
			}

			config.setValidateSecurityContextRequired(isValidateSecurityContext(jndiXi));
		}
	}
	
	/**
	 * The naming settings, SSL flag and validation flag all come from the shared JMS connection
	 * resource named by config.
	 */
	private static void configureJndiFromConnection(XiNode jndiXi, SoapEndpointConfiguration config, RepoAgent agent, WsPort port) throws SoapConfigException {
		
		
		JndiContext ic = JmsBindingHelper.getEffectiveJndiContext(port);
		SoftJndiContext sic = new SoftJndiContext(ic);
		JMSConnectionConfiguration jmsConfiguration =  null;
		try {
			
			String connectionReference = config.getJmsConnectionReference();
			// An empty reference skips creation and leaves jmsConfiguration null.
			if((connectionReference != null) && (connectionReference.length() > 0)){		
				jmsConfiguration = JMSConnectionConfigurationFactory.create(
					true, connectionReference, agent, false);
			}
		}catch(Exception e) {
			throwSoapConfigError("SSI-100008",null,e);
		}
		// The connection resource's naming entries replace the port context as the properties
		// behind config's JNDI context.
		sic = new SoftJndiContext( jmsConfiguration.getNamingEntries());
		config.setJndiContext(sic);

		if(sic.getProperty("java.naming.factory.initial") == null)
			sic.setProperty("java.naming.factory.initial", "com.tibco.tibjms.naming.TibjmsInitialContextFactory");

		// URL, principal and credentials are read back from the standard JNDI property keys of the
		// naming entries and cast to String.
		String jndiURL = (String) sic.getProperty("java.naming.provider.url");
		
		config.setJNDIContextURL(jndiURL);

		String jndiUser = (String)sic.getProperty("java.naming.security.principal");
		config.setJNDIUserName(jndiUser);
		
		String jndiPwd = (String)sic.getProperty("java.naming.security.credentials");
		config.setJNDIPassword(jndiPwd);	
		
		// SSL for the naming connection follows the connection resource's useSsl setting.
		config.setJndiConnectionSSL(jmsConfiguration.isUseSsl());
		if(config.isJndiConnectionSSL()) {

			//configure the jndi specific properties not already configured by the jms connection reference
			
			config.setTrace((Boolean)sic.getProperty("com.tibco.tibjms.naming.ssl_trace"));
			// Trace and host name settings are read from the naming entries under their ssl
			// property keys rather than from the tab.
			config.setDebugTrace((Boolean)sic.getProperty("com.tibco.tibjms.naming.ssl_debug_trace"));
			config.setExpectedHostname((String)sic.getProperty("com.tibco.tibjms.naming.ssl_expected_hostname"));
			config.setJmsConnFactorySSLPassword(jmsConfiguration.getAdmFactorySslPassword());
		}

		// Read directly from the connection resource's public field.
		config.setValidateSecurityContextRequired(jmsConfiguration.validateJndiSecurityContext);
	}

	
	/**
	 * Reads trusted certificates, identity name, host name verification, client identity and the
	 * strong-cipher flag from one node; used for the HTTPS endpoint config and for a JNDI tab with
	 * SSL.
	 */
	private static void configureSsl(SoapEndpointConfiguration config, XiNode httpXi,
			RepoAgent agent, SoapLogger logger) throws SoapPluginException
	{
		config.setTrustedCerts(getTrustedCerts(agent, httpXi, logger));

		
		config.setSslIdentityName(SSLClientUtilities.getIdentityName(httpXi));
		config.setVerifyHostName(SSLClientUtilities.getUseHostNameVerification(httpXi));
		config.setIdentitiy(getIdentity(agent, httpXi, logger));
		config.setStrongCipherSuitesOnly(SSLClientUtilities.getStrongCiphetSuitesOnly(httpXi));
	}

	/**
	 * <p>
	 * Use this to get NTLM/Basic authentication credentials from repository.
	 * 
	 * @param agent
	 *            - Instance of repo Agent
	 * @param config
	 * @param masterConfigXi
	 * @param logger
	 * @return null if credentials driven authentication is not required.
	 * Otherwise returns Credentials which can be of type NTCredentials or
	 * UsernamePasswordCredentials.
	 * @throws SoapPluginException
	 */
	public static Credentials getCredentials(RepoAgent agent, SoapEndpointConfiguration config, XiNode masterConfigXi, SoapLogger logger)
			throws SoapPluginException
	{
		// Credentials are built only when requireBasicAuth is true; their kind follows the
		// endpoint NTLM flag, e.g. requireBasicAuth true, authScheme NTLM and domain CORP give
		// NTCredentials with that domain.
		boolean	requiresPlainPwdAuthentication = isAuthenticationRequired(masterConfigXi);
		Credentials cred = null;
		if (requiresPlainPwdAuthentication) {
			
			// The identity name defaults to null when the field is absent.
			String credName = getBasicAuthIdentityName(masterConfigXi);
			
			I_UserIdPasswordIdentity credential = null;
			try {
				// The fetched identity is cast to a user-id/password identity.
				credential = (I_UserIdPasswordIdentity) IdentityUtilities.fetchIdentity(credName, agent);
			}
                        catch (AXSecurityException ex) {
                            // An AXSecurityException is only printed, not reported through the
                            // logger.
                            ex.printStackTrace();
                        }
			catch (ObjectRepoException e) {
				logConfigError(logger, "BW-COMMON-100001", 
						CommonCode.getDisplayName(SOAP_RR, "basicHttpAuthIdentity"));
			}
			String user = credential.getUserId();
			String pwd = credential.getPassword();
			
			// The identity name is stored on config alongside the built credentials.
			config.setAuthIdentityName(credName);
			cred = createCredentials(user, pwd, config.ntlmAuth, config.domainName);
			
		}
		return cred;
	}
	
    /**
     * The workstation is the local host name, left null when it cannot be resolved; NTLM builds
     * NTCredentials with workstation and domain, otherwise UsernamePasswordCredentials.
     */
    private static Credentials createCredentials(String username, String pwd, boolean ntlmEnabled, String ntlmDomain) {
        Credentials cred = null;
        String workstation = null;

        try {
            workstation = InetAddress.getLocalHost().getHostName();

        }
        catch (UnknownHostException e) {

        }

        if (ntlmEnabled) {
            cred = new NTCredentials(username, pwd, workstation, ntlmDomain);

        }
        else
            cred = new UsernamePasswordCredentials(username, pwd);
        return cred;
    }
    
	/**
	 * <p>
	 * Use this to get NTLM authentication credentials of the proxy from
	 * repository.
	 * 
	 * @param agent
	 *            - Instance of repo Agent
	 * @param connection
	 * @param logger
	 * @param isNtlmEnabled
	 * @param ntlmDomain
	 * @return null if the proxy has no identity configured.
	 * Otherwise returns Credentials which can be of type NTCredentials or
	 * UsernamePasswordCredentials.
	 * @throws SoapPluginException
	 */
	public static Credentials getProxyCredentials(RepoAgent agent, ProxyConnection connection, SoapLogger logger, 
                    boolean isNtlmEnabled, String ntlmDomain) throws SoapPluginException
	{
		Credentials proxyCreds = null;
		String name = connection.getIdentityName();
		
		// Credentials are fetched only when the proxy resource names an identity.
		if (name != null && !name.equals("")) {			
			try {
				I_UserIdPasswordIdentity credential = (I_UserIdPasswordIdentity) IdentityUtilities.fetchIdentity(name, agent);
				proxyCreds = createCredentials(credential.getUserId(), credential.getPassword(), isNtlmEnabled, ntlmDomain);
			}
			catch (ObjectRepoException e) {
				// Both lookup failures are reported with the proxy-name field label.
				logConfigError(logger, "BW-COMMON-100036", 
						CommonCode.getDisplayName(SOAP_RR, SEND_HTTP_TRANPORT_PROXY_NAME));
			}
                        catch (AXSecurityException ex) {
                           logConfigError(logger, "BW-COMMON-100036", 
						CommonCode.getDisplayName(SOAP_RR, SEND_HTTP_TRANPORT_PROXY_NAME));
                        }
		}
                else{
                    // No identity with auth enabled is reported against the basic-auth identity
                    // label; no identity with auth disabled returns null quietly.
                    if(connection.isAuthEnabled()){
                        // Basic authentication is enabled but no credentials specified
                        logConfigError(logger, "BW-COMMON-100036", 
						CommonCode.getDisplayName(SOAP_RR, PARAM_BASIC_AUTH_IDENTITY));
                    }
                }
                
                return proxyCreds;
	}
	
	/**
	 * <p>
	 * Use this to get proxy configuration from repository.
	 * 
	 * @param agent
	 *            - Instance of repo Agent
	 * @param masterConfigXi
	 * @param logger
	 * @return null if proxy configuration is not required. Otherwise returns
	 * the proxy connection.
	 * @throws SoapPluginException
	 */
	public static ProxyConnection getProxyConnection(RepoAgent agent, XiNode masterConfigXi, SoapLogger logger)
			throws SoapPluginException {
		ProxyConnection connection = null;

		// The repository is only consulted when useProxy is true.
		boolean useProxy = isProxyRequired(masterConfigXi);
		if (useProxy) {
			try {
				connection = retrieveProxyConnection(agent, masterConfigXi);
			}
			catch (ObjectRepoException e) {
				// A failed lookup is reported and, if the logger returns, connection stays null.
				logConfigError(logger, "BW-COMMON-100036", 
						CommonCode.getDisplayName(SOAP_RR, SEND_HTTP_TRANPORT_PROXY_NAME));
			}
		}
		return connection;	
	}
	
	/**
	 * Use this to get the trusted CAs.
	 * 
	 * @param agent
	 *            - Instance of repo Agent
	 * @param masterConfigXi
	 * @param logger
	 * @return The trusted CA certificates. Null in case it is required but not
	 * specified.
	 * @throws SoapPluginException
	 */
	public static TrustedCerts getTrustedCerts(RepoAgent agent, XiNode masterConfigXi, SoapLogger logger) throws SoapPluginException {		
		// Returns null without error reporting only through the catch paths below; a missing store
		// name is reported and null returned.
		TrustedCerts t = null;
		String trustedCerts = null;
		try {
			// servercertfile is used for holding trustedCA Store name 
			trustedCerts = SSLClientUtilities.getTrustedCAStoreNameInSendReceiveConfig(masterConfigXi);
			if (trustedCerts == null || trustedCerts.equals("")) {
				logConfigError(logger, "BW-COMMON-100041", 
						CommonCode.getDisplayName(SOAP_RR, "serverCertFile"));
				return null;			
			}
			t = TrustedCertsCache.getInstance().getTrustedCertsUsingRelativePath(trustedCerts, agent);
                            
		}
		catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException, its superclass, so a missing
			// file gets its own code; the final catch takes any other exception, and t stays null
			// on every failure path.
			logConfigError(logger, "BW-COMMON-100037", trustedCerts);
		}
		catch (AXSecurityException ae) {
			ae.printStackTrace();
			logConfigError(logger, "SOAPPLUGIN-100019", trustedCerts);
		}
		catch (IOException io) {
			io.printStackTrace();
			logConfigError(logger, "SOAPPLUGIN-100020", trustedCerts);
		}
                catch(Exception e){
                    logConfigError(logger, "BW-COMMON-100038", 
								"while trying to load the certficiate: " + e.getMessage());
                }
		return t;
	}

	/**
	 * Use this to get the Client SSL identity.
	 *
	 * @param agent
	 *            - Instance of repo Agent
	 * @param masterConfigXi
	 * @param logger
	 * @return The ssl client identity. Null if no identity is specified.
	 * @throws SoapPluginException
	 */
	public static Identity getIdentity(RepoAgent agent, XiNode masterConfigXi, SoapLogger logger) throws SoapPluginException {		
		// A missing or empty identity name returns null with no error reported.
		String name;

		Identity identity = null;

		name = SSLClientUtilities.getIdentityName(masterConfigXi);
                
		if (name != null && !name.equals("")) {			
			try {
				// Each failure is reported with the identity name as parameter and leaves identity
				// null.
				identity = IdentityUtilities.createIdentity(name, agent);
			}
			catch (ObjectRepoException e) {
				logConfigError(logger, "BW-COMMON-100040", name);
			}
                        catch (AXSecurityException ex) {
                            ex.printStackTrace();
                            logConfigError(logger, "SOAPPLUGIN-100019", name);
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            logConfigError(logger, "SOAPPLUGIN-100022", name);
      		}
		}
	
		return identity;
	}

    /**
     * Reports a configuration error through the logger, or throws an
     * IllegalArgumentException when no logger is given.
     * 
     * @param logger
     * @param errorCode
     * @param errorParams
     * @throws SoapPluginException
     */
	private static void logConfigError(SoapLogger logger, String errorCode, String errorParams)
			throws SoapPluginException {
		// With a logger the code and parameters go to throwConfigurationError; without one the
		// built trace message becomes the text of an IllegalArgumentException.
		if (logger != null) {
			logger.throwConfigurationError(errorCode, errorParams);
		}
		else {
			throw new IllegalArgumentException(TraceMessageBW.build(errorCode, errorParams).toString());
		}
	}


	/**
	 * Use this method to throw the exception encountered while configuring the repository resources.
	 * 
	 * @param errorMessageFormat
	 * @param params
	 * @param throwable
	 * @throws SoapConfigException
	 */
	private static void throwSoapConfigError(String errorMessageFormat,Object params[], Throwable throwable) 
		throws SoapConfigException
	{
		// Always throws; the message key and parameters are resolved against the SoapConfigErrors
		// bundle. Because it never returns, callers use a value right after the check that calls
		// it.
		throw new SoapConfigException(20,
				"com.tibco.bw.soap.share.reqrep.SoapConfigErrors",
				errorMessageFormat, params,
				throwable);
	}

	/**
	 * return true if jndiXi panel checkbox  is checked 
	 * 
	 * @param jndiXi XiNode - instance of jndi XiNode
	 * @return true if jndiXi panel checkbox  is checked otherwise false.
	 */
	private static boolean isValidateSecurityContext(XiNode jndiXi) {
		// Absent flag counts as false.
		return XiChild.getBoolean(jndiXi,VALIDATE_SEC_CTX, false);
	}

	
	/**
	 * Retrieve the endpoint URL from inputxi
	 */
	public static String getEndpointURLFromInput(XiNode inputXi){		
		// Walks input to the _configData element in the plugin namespace and then to its
		// endpointURL child; returns null when the input, the element or the child is missing.
		if(inputXi != null && 
				XiDataHelper.isSet(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)){
			XiNode rt_ci = XiDataHelper.getComplex(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			
			if(rt_ci != null){				
				 if( XiDataHelper.isSet(rt_ci, ENDPOINT_URL_QN) )
					 return XiDataHelper.getString(rt_ci,ENDPOINT_URL_QN);			  
			}
		}
		
		return null;
	}
	/**
	 * Case-sensitive mapping: absent or PERSISTENT gives 2, NON_PERSISTENT gives 1,
	 * RELIABLE_DELIVERY gives 22, and any other string, e.g. "persistent", gives -1.
	 */
	private static int getDeliveryMode(XiNode jmsXi) {
		String deliveryMode =SingleOpXiUtils.getStringOnPath(jmsXi, JMS_DELIVERY_MODE);
		if(deliveryMode == null)
			//default to persistent
			return 2;
		
		//persistent
		if("PERSISTENT".equals(deliveryMode))
			return 2;
		
		//non persistent
		if("NON_PERSISTENT".equals(deliveryMode))
			return 1;
		
		//reliable delivery
		if("RELIABLE_DELIVERY".equals(deliveryMode))
			return 22;
		
		return -1;
	
	}

	/** gets the JMS type configured for the shared JMS channel
	 * 
	 * @param configXi
	 * @return
	 */
	public String getJmsTypeHeader(XiNode configXi) {
		// Instance method reading the JMSType field at the shared JMS channel path.
		return SingleOpXiUtils.getStringOnPath(configXi, "sharedChannels/jmsChannel/JMSType");
	}
	
	public static final String PLUGIN_NAMESPACE = "http://tibco.com/namespaces/tnt/plugins/soap";
  
    /**
     * _configData in the plugin namespace holds per-call overrides: endpoint URL, host, SOAP
     * action, timeout and JMS fields.
     */
    public static final String PARAM_CL_RUN_TIME_CONTEXT ="_configData";
    public static final String PARAM_CL_RT_CTX_HTTP_HOST = "host";
    public static final ExpandedName PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME = ExpandedName.makeName(PLUGIN_NAMESPACE,PARAM_CL_RUN_TIME_CONTEXT);
    
    /**
     * Field names in the send-receive config for HTTP auth, proxy and host name verification.
     */
    public static final String SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH = "requireBasicAuth";
    public static final String SEND_HTTP_TRANPORT_USE_PROXY = "useProxy";
    public static final String SEND_HTTP_TRANPORT_PROXY_NAME = "proxyName";
    public static final String PARAM_BASIC_AUTH_IDENTITY = "basicHttpAuthIdentity";
    public static final String PARAM_USE_HOST_NAME_VERIFICATION = "verifyHostName";

    public static final ExpandedName PROXY_NAME_QN = ExpandedName.makeName(SEND_HTTP_TRANPORT_PROXY_NAME);
    public static final ExpandedName AUTH_NAME_QN = ExpandedName.makeName(PARAM_BASIC_AUTH_IDENTITY);
    

    /**
     * Values of the authScheme field; only NTLM is compared against in this class.
     */
    public static final String AUTH_SCHEME_NONE = "NONE";
    public static final String AUTH_SCHEME_BASIC = "BASIC";
    public static final String AUTH_SCHEME_NTLM = "NTLM";
    public static final String SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME = "authScheme";
    public static final String PARAM_NTLM_DOMAIN = "domain";
    
    public static final ExpandedName QN_SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH = ExpandedName.makeName(SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH);
    public static final ExpandedName QN_SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME = ExpandedName.makeName(SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME);
    public static final ExpandedName QN_PARAM_NTLM_DOMAIN = ExpandedName.makeName(PARAM_NTLM_DOMAIN);

    /** gets the host header set in the input.
     * 
     * @param inputXi
     * @return
     */
    public static String getHostHeaderFromInput(XiNode inputXi){
		// Same _configData walk as getEndpointURLFromInput, for the host child.
		if(inputXi != null && 
				XiDataHelper.isSet(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)){
			XiNode rt_ci = XiDataHelper.getComplex(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if(rt_ci != null){
				if( XiDataHelper.isSet(rt_ci, ExpandedName.makeName(PARAM_CL_RT_CTX_HTTP_HOST)) )
					return XiDataHelper.getString(rt_ci, ExpandedName.makeName(PARAM_CL_RT_CTX_HTTP_HOST));
			}
		}
		
		return null;
	}
    
    public static boolean isAuthenticationRequired(XiNode masterConfigXi){    	
    	// Absent requireBasicAuth counts as false, which makes getCredentials return null.
    	return XiChild.getBoolean(masterConfigXi, QN_SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH,false);    	
    }

    /** Check whether the proxy is selected in the UI or not
     * 
     * @param masterConfigXi
     * @return 
     */
    public static boolean isProxyRequired(XiNode masterConfigXi) {
        // Absent useProxy counts as false.
        return XiChild.getBoolean(masterConfigXi, ExpandedName.makeName(SEND_HTTP_TRANPORT_USE_PROXY), false);
    }

    /** get the proxy connection from the repo
     * 
     * @param agent
     * @param masterConfigXi
     * @return
     * @throws ObjectRepoException
     */
    public static ProxyConnection retrieveProxyConnection(RepoAgent agent, XiNode masterConfigXi)
        throws ObjectRepoException {
		// The proxy resource is looked up by the name in the proxyName field.
		return ProxyConnectionUtilities.fetchProxyConnection(agent, getProxyNameInSendReceive(masterConfigXi));
    }

    /** gets the proxy id specified in the UI
     * 
     * @param masterConfigXi
     * @return
     */
    public static String getProxyNameInSendReceive(XiNode masterConfigXi) {
        return XiChild.getString(masterConfigXi, PROXY_NAME_QN);
    }

    /** get the basic authentication id to be used
     * 
     * @param masterConfigXi
     * @return
     */
    public static String getBasicAuthIdentityName(XiNode masterConfigXi) {
        // Returns null when the identity field is absent.
        return XiChild.getString(masterConfigXi, AUTH_NAME_QN, null);
    }

    /** checks whether to use NTLM for authentication or not.
     * 
     * @param masterConfigXi
     * @return
     */
    public static boolean getUseNTLMAuthInSendReceiveConfig(XiNode masterConfigXi) {
        String authScheme = XiChild.getString(masterConfigXi, QN_SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME, null);
        // Exact match on "NTLM"; BASIC, NONE or an absent scheme all give false.
        boolean ntlmEnabled = AUTH_SCHEME_NTLM.equals(authScheme) ? true : false;	
        return ntlmEnabled;
    }

    /** retrieves the domain name set
     * 
     * @param masterConfigXi
     * @return
     */
    public static String getDomainNameForNTLMAuth(XiNode masterConfigXi) {
        // Returns null when the domain field is absent.
        return XiChild.getString(masterConfigXi, QN_PARAM_NTLM_DOMAIN, null);
    }

    /** gets the soap action set in the input.
     * 
     * @param inputXi
     * @return
     */
    public static String getSoapActionFromInput(XiNode inputXi){
		// Same _configData walk, for the soapAction child.
		if(inputXi != null && 
				XiDataHelper.isSet(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)){
			XiNode rt_ci = XiDataHelper.getComplex(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if(rt_ci != null){
				if( XiDataHelper.isSet(rt_ci, ExpandedName.makeName(PARAM_CL_RT_CTX_SOAP_ACTION)) )
					return XiDataHelper.getString(rt_ci, ExpandedName.makeName(PARAM_CL_RT_CTX_SOAP_ACTION));			  
			}
		}
		
		return null;
			
	}

    /**
     * Built from the same namespace and local name as PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME.
     */
    public static final ExpandedName QN_PARAM_CL_RUN_TIME_CONTEXT = ExpandedName.makeName(PLUGIN_NAMESPACE,PARAM_CL_RUN_TIME_CONTEXT);
    public static final String PARAM_CL_RT_CTX_SOAP_ACTION = "soapAction";
    public static final ExpandedName QN_PARAM_CL_RT_CTX_TIMEOUT = ExpandedName.makeName(TIMEOUT);

    /**
     * Returns the timeout child of _configData as an int, or -1 when input, element or child is
     * missing.
     */
    public static int getTimeoutFromInput(XiNode inputXi){
		if(inputXi != null && 
				XiDataHelper.isSet(inputXi, QN_PARAM_CL_RUN_TIME_CONTEXT)){
			XiNode rt_ci = XiDataHelper.getComplex(inputXi, QN_PARAM_CL_RUN_TIME_CONTEXT);
			if(rt_ci != null){
				if( XiDataHelper.isSet(rt_ci, QN_PARAM_CL_RT_CTX_TIMEOUT) )
					return XiDataHelper.getInt(rt_ci, QN_PARAM_CL_RT_CTX_TIMEOUT);			  
			}
		}
		
		return -1;
    }
    
    /**
     * Values below 1 become -1; e.g. 0 or -5 gives -1, 30000 stays 30000.
     */
    private static int getTimeout(XiNode runtimeXi) {
        int timeout = XiDataHelper.getInt(runtimeXi,TIMEOUT);
        if( timeout < 1 )
        	timeout = -1;
        
        return timeout;
    }

    /**
     * Child names inside _configData for per-call JMS overrides.
     */
    public static final String PARAM_CL_RT_CTX_TARGET_ADDRESS = "JMSTargetDestination";    
    public static final String PARAM_CL_RT_CTX_JMS_EXPIRATION = "JMSExpiration";
    public static final String PARAM_CL_RT_CTX_JMS_TYPE = "JMSType";
    public static final String PARAM_CL_RT_CTX_REPLY_ADDRESS = "JMSReplyDestination";
    
    
    /** get jms target address from inputxi
     * 
     * @param inputXi
     * @return
     */
    public static String getJmsTargetAddressFromInput(XiNode inputXi){
		return getConfigDataString(PARAM_CL_RT_CTX_TARGET_ADDRESS, inputXi);
	}
    
    /** get the jms reply destination address from inputxi configData 
     * 
     * @param inputXi
     * @return
     */
    public static String getJmsReplyAddressFromInput(XiNode inputXi){
		return getConfigDataString(PARAM_CL_RT_CTX_REPLY_ADDRESS, inputXi);
	}
    
    /**
     * Shared _configData lookup by local name; null at any missing level.
     */
    private static String getConfigDataString(String name, XiNode inputXi){
		if(inputXi != null && 
				XiDataHelper.isSet(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)){
			XiNode rt_ci = XiDataHelper.getComplex(inputXi, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if(rt_ci != null){
				if( XiDataHelper.isSet(rt_ci, ExpandedName.makeName(name)) )
					return XiDataHelper.getString(rt_ci, ExpandedName.makeName(name));			  
			}
		}		
		return null;
	}
    
	/**
	 * Missing or empty priority throws IllegalArgumentException; non-numeric text throws
	 * NumberFormatException from parseInt. No range check is applied.
	 */
	public static int getJmsPriorityFromInput(XiNode inputXi) 
		throws java.lang.NumberFormatException, 
				java.lang.IllegalArgumentException
	{		
		String value = getConfigDataString(JMS_PRIORITY, inputXi);		
		if(value == null || value.length() == 0)
			throw new IllegalArgumentException("Empty jms priority"); 
		
		return Integer.parseInt(value);
	}
	
	/**
	 * Reads the JMSExpiration child, not the design-time JMSTimeToLive field; same empty and parse
	 * rules as priority.
	 */
	public static long getJmsExpirationFromInput(XiNode inputXi)
	 	throws java.lang.NumberFormatException, 
				java.lang.IllegalArgumentException
	{
		String value = getConfigDataString(PARAM_CL_RT_CTX_JMS_EXPIRATION, inputXi);
		if(value == null || value.length() == 0)
			throw new IllegalArgumentException("Empty jms expiration");
		
		return Long.parseLong(value); 
	}	
	
	/**
	 * Returns the raw string without the numeric mapping of getDeliveryMode.
	 */
	public static String getJmsPersistenceFromInput(XiNode inputXi) 
		throws java.lang.IllegalArgumentException
	{
		return getConfigDataString(JMS_DELIVERY_MODE, inputXi);
	}
	
	public static String getJmsTypeFromInput(XiNode inputXi){
		
		return getConfigDataString(PARAM_CL_RT_CTX_JMS_TYPE, inputXi);
	}
	
	/**
	 * Reads the custom JMS application properties from the input.
	 * 
	 * @param inputXi
	 * @return the list of properties, empty if there is no input
	 */
	public static ArrayList<JMSUserProperty> getCustomJMSPropertiesFromInput(XiNode inputXi) {
		
		// A fresh list is returned, empty for null input or when _applicationProperties is absent.
		ArrayList<JMSUserProperty> propList = new ArrayList<JMSUserProperty>();
		if(inputXi == null)
			return propList;
		
		
		XiNode props = XiDataHelper.getComplex(inputXi, ExpandedName.makeName(PLUGIN_NAMESPACE, "_applicationProperties"));
		if(props != null) {
			// Each child is cast to Element; its name and type plus its string value form one
			// property, in document order.
			for(Iterator itr = props.getChildren();itr.hasNext();) {
				Element jmsPropertyData = (Element) itr.next();
				String xvalue = XiDataHelper.getString(props, jmsPropertyData.getName());
				JMSUserProperty property = new JMSUserProperty(jmsPropertyData.getName(), jmsPropertyData.getType(), xvalue);
				propList.add(property);
			}
		}
		return propList;
	}
	
	
	/**
	 * Each operation gets input, output and fault message configs; header and context tabs under
	 * advanced/config/opDetail then fill them. Returns early when there is no soap element.
	 */
	private static void configureOperations(XiNode masterConfigurationXi, 
			SoapEndpointConfiguration config)
	{
		//get soap configuration xi.
		XiNode soapConfigNodeXi = XiChild.getChild(masterConfigurationXi, SOAP_QN);
		if(soapConfigNodeXi == null)
			return;
		
		//process each operation
		Iterator operationIt = XiChild.getIterator(soapConfigNodeXi, OPERATION_QN);
		while(operationIt.hasNext())
		{
			XiNode operationConfigNodeXi = (XiNode)operationIt.next();
			// The operation is registered under its name attribute before it is filled, so
			// operations without advanced settings still get empty message configs.
			String operationName = XiAttribute.getStringValue(operationConfigNodeXi, NAME);
			DefaultSoapOperationConfiguration opConfig = new DefaultSoapOperationConfiguration();
			config.addOperationConfiguration(operationName, opConfig);
			
			XiNode child = XiChild.getChild(operationConfigNodeXi, ExpandedName.makeName("general"));
			if(child != null) {
				// The SOAP action is the trimmed text of general/config.
				String action = XiChild.getChild(child, ExpandedName.makeName("config")).getStringValue().trim();
			
				opConfig.setSoapAction(action);
			}
			
			//message configurations: 0 = input, 1 = output, 2 = fault
			DefaultSoapMessageConfiguration input = new DefaultSoapMessageConfiguration(0, null);
			opConfig.setInputConfiguration(input);

			DefaultSoapMessageConfiguration output = new DefaultSoapMessageConfiguration(1, null);
			opConfig.setOutputConfiguration(output);

			DefaultSoapMessageConfiguration fault = new DefaultSoapMessageConfiguration(2, null);
			opConfig.setFaultConfiguration(fault);
			
			XiNode advanceConfigNodeXi = XiChild.getChild(operationConfigNodeXi, ADVANCED_QN);
			// Missing advanced, config or opDetail skips only the rest of this operation, keeping
			// the empty message configs.
			if(advanceConfigNodeXi == null)
				continue;
			advanceConfigNodeXi = XiChild.getChild(advanceConfigNodeXi, CONFIG_QN);
			if(advanceConfigNodeXi == null)
				continue;
			
			XiNode opDetailNodeXi = XiChild.getChild(advanceConfigNodeXi, OP_DETAIL_QN);
			if(opDetailNodeXi == null)   
				continue;
			Iterator elements = XiChild.getIterator(opDetailNodeXi, TAB_QN);
			while(elements.hasNext())
			{
				XiNode elementNodeXi = (XiNode)elements.next();
				XiNode configNodeXi = XiChild.getChild(elementNodeXi, CONFIG_QN);
				if(configNodeXi == null)
					continue;

				// Unknown tab types fall through all branches and are ignored; repeated header
				// tabs add more bindings, repeated context tabs replace the context binding.
				String tabType = XiChild.getString(elementNodeXi, DefaultServiceConstants.TAB_TYPE_QN);
				
				if(tabType.equals(INPUT_HEADERS))
				{
					//input headers
					XiNode bindingXi = XiChild.getChild(configNodeXi, INPUT_HEADERS_BINDING_QN);
					if(bindingXi != null)
						configureHeaderBindings(bindingXi, input);
				}
				else if(tabType.equals(INPUT_CONTEXT))
				{
					//input context
					configureContext(configNodeXi, input);
				}
				else if(tabType.equals(OUTPUT_HEADERS))
				{
					//output headers
					XiNode bindingXi = XiChild.getChild(configNodeXi, OUTPUT_HEADERS_BINDING_QN);
					if(bindingXi != null)
						configureHeaderBindings(bindingXi, output);
					
				}
				else if(tabType.equals(OUTPUT_CONTEXT))
				{
					//output context
					configureContext(configNodeXi, output);
				}
				else if(tabType.equals(FAULT_CONTEXT))
				{
					//fault context
					configureContext(configNodeXi, fault);
				}
			}
		}//while	
	}
	
	/**
	 * Keeps the raw bindings node on the message config and also adds one parsed header binding
	 * per binding child, in document order.
	 */
	private static void configureHeaderBindings(XiNode bindingsXi, 
			DefaultSoapMessageConfiguration msgConfig)
	{
		msgConfig.setHeadersBindingsAsXiNode(bindingsXi);
		
		Iterator bindingIt = XiChild.getIterator(bindingsXi, BINDING_QN);
		while(bindingIt.hasNext())
		{
			XiNode bindingNodeXi = (XiNode)bindingIt.next();
			// bindingDetails is optional; without it namespace, encoding, MIME type and layout
			// stay unset.
			XiNode bindingDetailsNodeXi = XiChild.getChild(bindingNodeXi, HEADER_BINDING_DETAILS_QN);
			
			DefaultSoapHeaderBinding binding = new DefaultSoapHeaderBinding();
			binding.setMessageName(XiChild.getString(bindingNodeXi, HEADER_MESSAGE_NAME_QN));
			binding.setPartName(XiChild.getString(bindingNodeXi, HEADER_PART_NAME_QN));
			if(bindingDetailsNodeXi != null)
			{
				binding.setNamespace(XiChild.getString(bindingDetailsNodeXi, HEADER_NAMESPACE_QN));
				binding.setEncoding(XiChild.getString(bindingDetailsNodeXi, HEADER_ENCODING_QN));
				binding.setMimeType(XiChild.getString(bindingDetailsNodeXi, HEADER_TYPE_QN));
				binding.setLayout(XiChild.getString(bindingDetailsNodeXi, HEADER_LAYOUT_QN));
			}
			
			msgConfig.addHeaderBinding(binding);
		}//while
	}
	
	/**
	 * Takes a tab's config node and looks for its context child; without one the message config is
	 * left unchanged.
	 */
	private static void configureContext(XiNode contextXi, DefaultSoapMessageConfiguration msgConfig)
	{
		contextXi = XiChild.getChild(contextXi, CONTEXT_QN);
		if(contextXi != null)
		{	
			DefaultContextBinding contextB = new DefaultContextBinding();
			contextB.setContextResourceName(XiChild.getString(contextXi, CONTEXT_REF_QN));
			// Expose-security defaults to false; the bindings node is set only when present.
			contextB.setExposeSecurityContextEnabled(
					XiChild.getBoolean(contextXi, EXPOSE_SECURITY_CTX_QN,false));
			
			XiNode bindingsNodeXi = XiChild.getChild(contextXi, CONTEXT_BINDINGS_QN);
			if(bindingsNodeXi != null)
				contextB.setBindingNode(bindingsNodeXi);
			
			msgConfig.setContextBinding(contextB);
		}
	}
}
