/*
 * Checks SOAP activity configurations and collects every problem found as a ConfigError in a list
 * rather than stopping at the first one. The two getConfigErrors entry points pick the service,
 * reply or request check and turn the resulting list into an array. Each top-level check calls
 * private helpers for namespaces, URLs, timeouts, JMS settings and file policy, and all of them
 * append to the same list passed in. The JMS client check can also open a shared connection and
 * look up the destination, but only when asked to test the connection.
 */
package com.tibco.plugin.soap;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.jms.impl.ConnectionKey;
import com.tibco.plugin.share.jms.impl.SharedConnection;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsClientConnectionConfiguration;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.plugin.soap.ui.UIUtils;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.xml.datamodel.XiNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.CannotProceedException;
import javax.naming.Context;

public class SOAPActivitiesConfValidator implements PluginConstants {

	/**
	 * Port type, operation name and abstract operation are tested as an else-if chain, so only the
	 * first missing one is reported; the later messages can call getPortTypeName().getLocalName()
	 * because the earlier branch has already ruled out a null port type.
	 */
	public static List validateServiceConfiguration(SoapServiceConfig soapServiceConfig) {
		
		List configErrs = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);
		if (soapServiceConfig.getPortTypeName()==null) {
			String fld = CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "service");
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100032", new Object[] {fld}));
		} else if (soapServiceConfig.getWsOperationName()==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100035",
			        new Object[] {CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "operation"),
					        soapServiceConfig.getPortTypeName().getLocalName()}));
		} else if(soapServiceConfig.getAbstractOperation()==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100034",
			        new Object[] {soapServiceConfig.getWsOperationName(), soapServiceConfig.getPortTypeName().getLocalName()}));
		}
		
		// The checks from here on run whatever the chain above found, so one call can report
		// several independent errors.
		if (soapServiceConfig.getString("sharedChannel")==null) {
			String fld = CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "sharedChannel");
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100026", new Object[] {fld}));
		} 
		if (soapServiceConfig.getSoapAction()==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100036", new Object[0]));
		}
		
		validateNamespace(configErrs, soapServiceConfig.getConcreteWsdlNamespace(), CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "wsdlNamespaceRoot"));
		
		// Null and empty strings count alike here and for soapUse below.
		if (soapServiceConfig.getString("operationStyle")==null || soapServiceConfig.getString("operationStyle").length() == 0) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100037", new Object[0]));
		}
		
		if (soapServiceConfig.getString("soapUse")==null || soapServiceConfig.getString("soapUse").length()==0) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100038", new Object[0]));
		} else {
			// Input and output namespaces are checked only when soapUse is set and the service
			// uses SOAP encoding; with soapUse missing they are not checked at all.
			if (soapServiceConfig.isSoapEncoding()) {
				validateNamespace(configErrs, soapServiceConfig.getInputNamespace(), CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "inputNamespace"));
				validateNamespace(configErrs, soapServiceConfig.getOutputNamespace(), CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "outputNamespace"));
			}
		}
		// A JMS endpoint is validated in detail; without JMS, an HTTP endpoint must exist or the
		// missing-endpoint error is added, and an HTTP endpoint gets no further checks here.
		if (soapServiceConfig.hasJmsEndpoint()) {
		    validateJmsEndpoint(configErrs, soapServiceConfig);
		} else if(!soapServiceConfig.hasHttpEndpoint()) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100035", new Object[0]));
		}

		validateFilePolicy(configErrs, soapServiceConfig.getFilePolicyReader());
		
		// Any earlier error, including one from the file-policy check, keeps the shared channel's
		// own errors out of the result.
		if(configErrs.size()==0){
		    // only when everything else is valid, add the shared channel configuration errors
		    configErrs.addAll(soapServiceConfig.getConfigErrors());
		}
		
		return configErrs;
	}
	
	/**
	 * A null reader means there is no file policy to check. Only an enabled write-to-file is
	 * examined: an empty directory name, a missing directory that is not to be created, or a
	 * SecurityException while checking it is a config error.
	 */
	public static void validateFilePolicy(List configErrs,IFilePolicyReader r) {
		if(r==null){
			return;
		}
		// Nothing is reported when writing to file is disabled, whatever directory is set.
		if(r.isWriteToFileEnabled()){
			String tmp = r.getWriteToFileDir();
			if(tmp != null && tmp.length() > 0){
				File f = new File(tmp);
				try{
				// exists() is tried first, so createNonExistingDirs() only decides the case of a
				// missing directory; a SecurityException from either call falls through to the
				// error below.
				if(f.exists() || r.createNonExistingDirs()){
					return;
				}
				}catch(SecurityException e){
				}
			}
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-MIME-100000", new Object[] {
		    				AEResourceUtils.getDisplayNameForProperty("ae.activities.SharedUI.writeToFileDir")}));
		}
	}
	
	/**
	 * Reply checks: a missing eventSource yields an error naming the SOAP event source, and the
	 * fault namespace is checked only when a non-empty fault message is configured and the service
	 * uses SOAP encoding.
	 */
	public static List validateReplyConfiguration(SoapServiceConfig soapServiceConfig, XiNode config) {
		
		List configErrs = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);
		
		String fld = XiDataHelper.getString(config, "eventSource");
		if (fld==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100018", new Object[] {CommonCode.getDisplayName("ae.activities.SOAPSendReplyUI", "eventSource"), "SOAP"}));
		}
		
		fld = XiDataHelper.getString(config, "faultMessage");	
		if (fld != null && fld.length()>0) {
			if (soapServiceConfig.isSoapEncoding()) {
				// non encoded faults have no namespace so do not validate
				validateNamespace(configErrs, soapServiceConfig.getFaultNamespace(), CommonCode.getDisplayName("ae.activities.SOAPEventSourceUI", "faultNamespace"));
			}
		}
		
		return configErrs;
	}
	
	/**
	 * Mirrors the service chain: port type, port, operation, then a binding operation with both
	 * binding and operation, tested in that order with only the first gap reported; endpoint,
	 * timeout and file policy are then checked regardless.
	 */
	public static List validateRequestConfiguration(SoapRequestConfig soapRequestConfig) {
		List configErrs = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);
		
		if (soapRequestConfig.getPortTypeName()==null) {
			String fld = CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "service");
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100033", 
			        new Object[] {fld}));
		} else if (soapRequestConfig.getWsPortName()==null) {
			String fld = CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "service");
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100034", 
			        new Object[] {fld, soapRequestConfig.getPortTypeName().getLocalName()}));
		} else if (soapRequestConfig.getWsOperationName()==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100045",
			        new Object[] {CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "operation"), 
					                soapRequestConfig.getWsPortName(), soapRequestConfig.getPortTypeName().getLocalName()}));
		}else if (soapRequestConfig.getBindingOperation()==null ||
				soapRequestConfig.getBindingOperation().getBinding()==null ||
				soapRequestConfig.getBindingOperation().getOperation()==null) {
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100039",
			        new Object[] {soapRequestConfig.getWsOperationName(), soapRequestConfig.getWsPortName(), 
					                 soapRequestConfig.getPortTypeName()}));
		}

		if (soapRequestConfig.hasHttpEndpoint()) {

			validateEndpointUrl(configErrs, soapRequestConfig.getString("endpointURL"));
			
			// Check for authentication settings.
			String authScheme = soapRequestConfig.getString("authScheme"); 
			// A null scheme or NONE skips these checks; any other scheme needs a non-blank
			// identity, and NTLM also needs a non-blank domain, with whitespace-only values
			// counting as blank because of trim().
			if (null != authScheme && !"NONE".equals(authScheme)) {
				String basicAuth = soapRequestConfig.getString("basicHttpAuthIdentity");
				if (null == basicAuth || "".equals(basicAuth.trim())) {
					configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[]{CommonCode
					        .getDisplayName("ae.activities.SOAPSendReceiveUI", "basicHttpAuthIdentity")}));
				}
				if ("NTLM".equals(authScheme)) {
					String domain = soapRequestConfig.getString("domain"); 
					if (null == domain || "".equals(domain.trim())) {
						configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[]{CommonCode
						        .getDisplayName("ae.activities.SOAPSendReceiveUI", "domain")}));
					}
				}
			}
		    
		} else if (soapRequestConfig.hasJmsEndpoint()) { 
		    validateJmsClient(configErrs, soapRequestConfig);
		} else {
			// Neither HTTP nor JMS gives the same missing-endpoint error the service check uses.
			configErrs.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100035", new Object[0]));
		}
		validateTimeout(configErrs, soapRequestConfig.getString("timeout")); 
		
		validateFilePolicy(configErrs, soapRequestConfig.getFilePolicyReader());
		
		return configErrs;
	}
	
	/**
	 * Adds at most one error: a null or empty namespace gives BW-COMMON-100004, otherwise a value
	 * NamespaceUtils rejects gives BW-COMMON-100023.
	 */
	private static void validateNamespace(List configErrs, String ns, String fld) {
		ConfigError err = null;
		if (ns==null || ns.length()==0) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[] {fld});
		} else if (!NamespaceUtils.isValidNamespaceUri(ns)) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100023", new Object[] {fld});
		}
		if (err != null) {
			configErrs.add(err);
		}
	}
	
	/**
	 * The URL is parsed with java.net.URL only to see whether it is well formed and the object is
	 * discarded; at most one error is added, and a parse failure replaces the missing-value error
	 * when both apply.
	 */
	private static void validateEndpointUrl(List configErrs, String endpointUrl) {
		ConfigError err = null;
		String fld = CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "endpointURL");
		
		if (endpointUrl==null || endpointUrl.length()==0) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[]{fld});
		}
		try {
			new URL(endpointUrl);    
		} catch (MalformedURLException e) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100007", new Object[]{fld});
		}
		if (err != null) {
			configErrs.add(err);
		}
	}	
	
    /**
     * Pulls the provider URL and initial context factory from the JNDI context, and the connection
     * factory and destination name from the JMS port address; a missing context or address leaves
     * its values null, which the shared check then reports, and testConnection is passed as false
     * so no connection is opened.
     */
    public static void validateJmsClient(List configErrs, SoapRequestConfig config) {
        if(config==null){
            configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{"invalid or null configuration"}));
            return;
        }
        JndiContext context = config.getJndiContext();
        JmsPortAddress portAddress = config.getJmsAddress();
        String providerUrl = null;
        if(context != null) {
            providerUrl = (String)context.getProperty(Context.PROVIDER_URL);
        }
        String initialCtxFactory = null;
        if(context != null) {
            initialCtxFactory = (String)context.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
        String connFactory = null;
        if(portAddress != null) {
            connFactory = portAddress.getConnectionFactory();        
        }
        String destination = null;
        if(portAddress != null && portAddress.getTargetAddress() != null) {
            destination=portAddress.getTargetAddress().getValue();
        }
        String messageType = null;
        messageType = config.getJmsMessageType();
        boolean testConnection = false;
        validateJmsClientConfiguration(configErrs, config, providerUrl, initialCtxFactory, connFactory, destination,messageType , testConnection);      
    }
    
    /**
     * Each missing field adds its own error with the raw value appended to the message text, so a
     * null appears as "null"; with testConnection true it also opens a queue or topic connection
     * and checks that the destination resolves to a Queue or Topic.
     */
    public static void validateJmsClientConfiguration(List configErrs, SoapRequestConfig config, String providerURL, String contextFactory, String connectionFactory, String destination, String messageType, boolean testConnection) {
    	
    	SharedConnection sharedConnection = null;
    	
        try {

        	if (providerURL==null || providerURL.length()==0) {
        		configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Invalid_context_url") + providerURL}));
        	}
        	if (connectionFactory == null || connectionFactory.length()==0) {
        		configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Invalid_connection_factory") + connectionFactory}));
        	}
        	if (destination == null || destination.length()==0) {
        		configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Null_destination") + destination}));
        	}
        	if (contextFactory==null || contextFactory.length()==0) {
        		configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Invalid_context_factory") + contextFactory}));
        	}
        	// Only the exact, case-sensitive names Bytes, Stream and Text pass; for example
        	// "bytes" is rejected.
        	if (messageType==null || messageType.length()==0 || 
		            !(messageType.equals("Bytes") || messageType.equals("Stream") || messageType.equals("Text")) ) {
		            configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[]{UIUtils.getMessage("Invalid_message_type") + messageType}));
		    }
        	
        	// only when testing, open a connection and look up the destination
        	if (testConnection) {

    	        DefaultSoapJmsClientConnectionConfiguration conf = new DefaultSoapJmsClientConnectionConfiguration(config);

    	        ConnectionKey connectionKey = new ConnectionKey(conf);    	        
    	        sharedConnection = new SharedConnection(connectionKey);
    	        
    	        // The key's queue flag chooses between a queue and a topic connection.
    	        if (connectionKey.queue) {
    	        	sharedConnection.createQueueConnection(connectionKey);
    	        } else {
    	        	sharedConnection.createTopicConnection(connectionKey);
    	        }
    	        
            Destination javaxDestination = null;
            if (connectionKey.getInitialContext() == null) {
            	configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Null_initial_context")}));
            } else {
	                try {
	                    javaxDestination = (Destination) connectionKey.getInitialContext().lookup(destination);
	                } catch (CannotProceedException e) {
	                    // retry the lookup with the $queues: or $topics: prefix matching the connection factory
	                    if (connectionFactory != null) {
	                        // For example, destination orders with factory QueueConnectionFactory
	                        // is retried as $queues:orders; any other factory name retries the
	                        // unchanged name, and a null factory skips the retry so the
	                        // invalid-destination error below is added.
	                        if (connectionFactory.equals("QueueConnectionFactory")) {
	                            destination = "$queues:" + destination;
	                        } else if (connectionFactory.equals("TopicConnectionFactory")){
	                            destination = "$topics:" + destination;
	                        }
	                        javaxDestination = (Destination) connectionKey.getInitialContext().lookup(destination);
	                    }
	                }
	                // && binds tighter than ||, so this fires for a null lookup result or for an
	                // object that is neither a Queue nor a Topic.
	                if(javaxDestination == null || (!(javaxDestination instanceof Queue)) && !(javaxDestination instanceof Topic)) {
	                    configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", new Object[]{UIUtils.getMessage("Invalid_queue") + destination}));
	                }
	                
	            }
        	}       
        } catch (Exception ex) {
            // Any exception from the checks or the connection work, including a failed retry
            // lookup, becomes one BW-COMMON-101004 error carrying its text, while errors already
            // added stay in the list.
            configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-101004", new Object[]{ex.toString()}));
        } finally {
        	try {
        		// The connection is torn down whether or not validation succeeded, and a failure
        		// while doing so is ignored so it cannot change the result.
        		if (sharedConnection != null) {
        			sharedConnection.destroyConnection();
        		}
        	} catch (Exception e) {
        		
        	}
        }
        
    }
    
	 /**
	  * Requires a JMSTo value, a supported message type, a supported acknowledge mode and a
	  * JNDI-based connection configuration, each failure adding its own error.
	  */
	 private static void validateJmsEndpoint(List configErrs, SoapServiceConfig soapServiceConfig) {    
		
		// validate that there is a jmsto
		validateRequiredPath(configErrs, soapServiceConfig, "ae.activities.SOAPEventSourceUI", "sharedChannels/jmsChannel/JMSTo");
		
		String jmsMessageType = null;
		jmsMessageType = soapServiceConfig.getJmsMessageType();
		if (jmsMessageType==null || 
		    jmsMessageType.length()==0 || 
		    !(jmsMessageType.equals("Bytes") || jmsMessageType.equals("Stream") || jmsMessageType.equals("Text")) ) {
		    configErrs.add(ConfigErrorsHelperBW.createConfigError(
		            "BW-COMMON-100043",
		            new Object[] { UIUtils.getMessage("Invalid_message_type") + jmsMessageType }));
		}
		
		// only the supported acknowledge modes are accepted
		int ackModeDec = 1;
		ackModeDec = soapServiceConfig.getJmsAckMode();
		// Accepts only the values 1, 2, 3, 4, 23 and 24; the initial 1 is always replaced by the
		// configured value first.
		if(ackModeDec != 1 
				&& ackModeDec != 4 
				&& ackModeDec != 23 
				&& ackModeDec != 2
				&& ackModeDec != 3
				&& ackModeDec != 24) {
		    configErrs.add(ConfigErrorsHelperBW.createConfigError(
		            "BW-COMMON-100043",
		            new Object[] { UIUtils.getMessage("Invalid_ackMode") + ackModeDec }));
		}
		
		// only JNDI connection configurations are supported
		if(!soapServiceConfig.getJmsConnectionConfiguration().isUseJNDI()) {
            configErrs.add(ConfigErrorsHelperBW.createConfigError(
                    "BW-COMMON-100043",
                    new Object[] { UIUtils.getMessage("Unsupported_jms_connection_configuration") + ackModeDec }));
			return;
		}

	}
	 
	/**
	 * A null or empty value at the path counts as missing, and the path string itself is the key
	 * for the display name, e.g. sharedChannels/jmsChannel/JMSTo under the event source bundle.
	 */
	private static void validateRequiredPath(List configErrs, SoapCommonConfig soapCommonConfig, 
		        String responseBundle, String path) {
		String destination = null;
		destination = soapCommonConfig.getStringOnPath(path);
		if (destination==null || destination.length()==0) {
			String fld = CommonCode.getDisplayName(responseBundle, path);
			configErrs.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[] {fld}));
		}
		
	}

	/**
	 * Adds at most one error: for example "30" passes, while "30s" gives BW-COMMON-100011, and a
	 * parse failure replaces the missing-value error when both apply.
	 */
	private static void validateTimeout(List configErrs, String timeoutStr) {
		String fld = CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "timeout");
		
		ConfigError err = null;
		if (timeoutStr == null || timeoutStr.length()==0) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", new Object[]{fld});
		} 
		try {
			Integer.parseInt(timeoutStr);
		} catch (NumberFormatException e) {
			err = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100011", new Object[]{fld});
		}
		if (err != null) {
			configErrs.add(err);
		}
	}	
    
    /**
     * A null config means the service side is being validated; a non-null config is treated as a
     * reply activity and checked together with the service configuration.
     */
    public static ConfigError[] getConfigErrors(SoapServiceConfig soapServiceConfig, XiNode config) {
    	
		List errList = null;
		if (config==null) {
			errList = validateServiceConfiguration(soapServiceConfig);
		} else {
			errList = validateReplyConfiguration(soapServiceConfig, config);			
		}
	
        return ConfigErrorsHelperBW.toConfigErrorArray(errList);
        	
    }
    
    /**
     * Request side: runs the request checks and returns the collected errors as an array.
     */
    public static ConfigError[] getConfigErrors(SoapRequestConfig soapRequestConfig) {
    	
    	List errList = validateRequestConfiguration(soapRequestConfig);
    	
        return ConfigErrorsHelperBW.toConfigErrorArray(errList);

    }	

}
