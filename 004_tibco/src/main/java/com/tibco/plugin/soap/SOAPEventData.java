/*
 * Builds an XML schema in the soap plugin namespace that defines configuration elements for four
 * activities: event source, send/receive, send reply and send fault. getSingleton builds one
 * shared instance on first call, and the getters expose those elements. Static readers pull values
 * out of XiNode trees from three places: SSL settings under an SSL root child, HTTP transport
 * settings under transport/http, and runtime values under the _configData child of an input node.
 * When a node or child is absent, most readers fall back to null, false, -1 or a stated default,
 * but the JMS priority and expiration readers throw instead.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.http.objFact.ProxyConnectionUtilities;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class SOAPEventData implements PluginConstants {

	/**
	 * Stays null until the first getSingleton call, which stores the instance here for later
	 * calls.
	 */
	protected static SOAPEventData singleton;
	/**
	 * Each instance gets its own schema, and every type and element the constructor creates is
	 * added to it.
	 */
	protected MutableSchema schema = SmFactory.newInstance().createMutableSchema();
	protected SmElement wsRepository;
	protected SmElement serviceList;
	protected SmElement service;
	protected SmElement wsdl;
	/**
	 * These four static fields are reassigned on every constructor run, so the getters on any
	 * instance return the elements from the most recently built schema.
	 */
	protected static SmElement sendFaultConfigClass;
	protected static SmElement evSourceConfigClass;
	protected static SmElement sendReceiveConfigClass;
	protected static SmElement sendReplyConfigClass;
	
	/**
	 * Child name that the *FromInput readers look under for runtime values; getTimeoutFromInput
	 * uses QN_PARAM_CL_RUN_TIME_CONTEXT instead. Its namespace matches the one the constructor
	 * sets on the schema.
	 */
	public static final ExpandedName PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME = 
		ExpandedName.makeName("http://tibco.com/namespaces/tnt/plugins/soap", "_configData");


	public SOAPEventData () {

		schema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
		
		// HttpChannelType is nested as httpChannel inside SharedChannelType, which in turn types
		// the event source's sharedChannels element.
		MutableType t = MutableSupport.createType(schema, "HttpChannelType");
		MutableSupport.addOptionalLocalElement(t, "useBasicAuthentication", XSDL.BOOLEAN);

		MutableType httpTransType = MutableSupport.createType(schema, "SharedChannelType");
		MutableSupport.addOptionalLocalElement(httpTransType, "httpChannel", t);
		
		MutableType embeddedConfig =
			MutableSupport.createType(schema, "EventSourceConfigClass");
		
		// The element is created before its type has any children, but the local elements added
		// below still end up in it because the element refers to this same MutableType object.
		evSourceConfigClass =
			MutableSupport.createElement(schema,
					"EventSourceConfigClass",
					embeddedConfig);
		
		MutableSupport.addOptionalLocalElement(embeddedConfig,
				"serverName",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig,
				"port",
				XSDL.STRING);

		// For the event source, wsdl, service and operation are the only required children; every
		// other child is optional.
		MutableSupport.addRequiredLocalElement(embeddedConfig,
				"wsdl",
				XSDL.STRING);

		MutableSupport.addRequiredLocalElement(embeddedConfig,
				"service",
				XSDL.STRING);

		MutableSupport.addRequiredLocalElement(embeddedConfig,
				"operation",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig,
				"endpointURL",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig, "sharedChannel", XSDL.STRING);

		
		MutableSupport.addOptionalLocalElement(embeddedConfig, "inputHeaders", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(embeddedConfig, "outputHeaders", XSDL.STRING);

		// This complex sharedChannels element is separate from the plain string sharedChannel
		// element added above.
		MutableSupport.addOptionalLocalElement(embeddedConfig, "sharedChannels", httpTransType);
		
		MutableSupport.addOptionalLocalElement(embeddedConfig, "soapUse", XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig, "operationStyle", XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig,
			"inputNamespace",
			XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig,
			"outputNamespace",
			XSDL.STRING);

		MutableSupport.addOptionalLocalElement(embeddedConfig,
			"faultNamespace",
			XSDL.STRING);


		// *********************************************************************************
		// send receive
		MutableType httpsTrans = MutableSupport.createType(schema, "HttpsType");
		// HttpsType is only reachable as the optional https child of HttpType below.
		MutableSupport.addOptionalLocalElement(httpsTrans, "verifyHostName", XSDL.BOOLEAN);

		MutableType httpTrans = MutableSupport.createType(schema, "HttpType");
		// useProxy is the one required child of HttpType; getUseProxyInSendReceive,
		// getProxyNameInSendReceive and getReqBasAuthInSendReceive read these children from the
		// node returned by getHttpTransportInSendReceive.
		MutableSupport.addRequiredLocalElement(httpTrans, "useProxy", XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(httpTrans, "proxyName", XSDL.STRING);
		MutableSupport.addOptionalLocalElement(httpTrans, "https", httpsTrans);
		MutableSupport.addOptionalLocalElement(httpTrans, "requireBasicAuth", XSDL.BOOLEAN);
	
		MutableType transportType =
			MutableSupport.createType(schema, "SendTransportType");

		MutableSupport.addOptionalLocalElement(transportType, "http", httpTrans);		

		MutableType trConfig =
			MutableSupport.createType(schema, "SendActivityConfigClass");
		sendReceiveConfigClass =
			MutableSupport.createElement(schema,
				    	 		  "SendActivityConfigClass",
				    	 		  trConfig);
		
		MutableSupport.addRequiredLocalElement(trConfig,
												"wsdl",
												XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(trConfig,
											   "endpointURL",
												XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(trConfig,
												"service",
												XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(trConfig,
											   "operation", 
												XSDL.STRING);
		
		// timeout is an integer, and its unit is carried separately in the required measureUnit
		// string.
		MutableSupport.addRequiredLocalElement(trConfig,
											   "timeout", 
												XSDL.INT);
		
		MutableSupport.addRequiredLocalElement(trConfig,
			   "measureUnit",
				XSDL.STRING);
		
		MutableSupport.addOptionalLocalElement(trConfig,
											   "soapAction", 
												XSDL.STRING);
		
		MutableSupport.addOptionalLocalElement(trConfig,
											   "transport", 
												transportType);
		
		MutableType resConfig =
			MutableSupport.createType(schema, "SendReplyActivityConfigClass");
		// The reply configuration requires wsdl, endpointURL, operation and service, and leaves
		// eventSource optional.
		sendReplyConfigClass =
			MutableSupport.createElement(schema,
				    	 		  "SendReplyActivityConfigClass",
				    	 		  resConfig);
		
		MutableSupport.addRequiredLocalElement(resConfig,
				"wsdl",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(resConfig,
				"eventSource",
				XSDL.STRING);

		MutableSupport.addRequiredLocalElement(resConfig,
				"endpointURL",
				XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(resConfig,
				"operation",
				XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(resConfig,
				"service",
				XSDL.STRING);

		MutableType faultConfig =
			MutableSupport.createType(schema, "SendFaultActivityConfigClass");
		// Both children of the fault configuration are optional, so an empty element is valid.
		sendFaultConfigClass =
			MutableSupport.createElement(schema,
				    	 		  "SendFaultActivityConfigClass",
				    	 		  faultConfig);
		
		MutableSupport.addOptionalLocalElement(faultConfig,
				"faultMessage",
				XSDL.STRING);

		MutableSupport.addOptionalLocalElement(faultConfig,
				"eventSource",
				XSDL.STRING);

	}

	public SmElement getEvSourceConfigClass () {
		return evSourceConfigClass;
	}
	public SmElement getSendReceiveConfigClass () {
		return sendReceiveConfigClass;
	}

	public SmElement getSendReplyConfigClass () {
		return sendReplyConfigClass;
	}

	public SmElement getSendFaultConfigClass () {
		return sendFaultConfigClass;
	}

	/**
	 * Builds the instance on the first call only; later calls return the same object and do not
	 * rebuild the schema.
	 */
	static public SOAPEventData getSingleton() {
		if (singleton == null) {
			singleton = new SOAPEventData();
		}
		return singleton;
	}


	/**
	 * Returns null if the parent is null, has no SSL root child, or that child has no trusted CA
	 * store value.
	 */
	public static String getTrustedCAStore(XiNode parentCompositeNode) {
		String paramValue = null;
		XiNode sslRoot = getSslRootNode(parentCompositeNode);
		if (sslRoot != null) {
			paramValue = XiChild.getString(sslRoot, QN_PARAM_TRUSTED_CA_STORE, null);
		}
		return paramValue;
	}

	/**
	 * The default is true on both paths: a missing parent, a missing SSL root and a missing child
	 * value all give true.
	 */
	public static boolean getStrongCipherSuitesOnly(XiNode parentCompositeNode) {
		boolean paramValue = true;
		XiNode sslRoot = getSslRootNode(parentCompositeNode);
		if (sslRoot != null) {
			paramValue = XiChild.getBoolean(sslRoot, QN_PARAM_STRONG_CIPHER_SUITES_ONLY, true);
		}
		return paramValue;
	}

	public static String getIdentityName(XiNode parentCompositeNode) {
		String paramValue = null;
		XiNode sslRoot = getSslRootNode(parentCompositeNode);
		if (sslRoot != null) {
			paramValue = XiChild.getString(sslRoot, QN_PARAM_IDENTITY_NAME, null);
		}
		return paramValue;
	}

	/**
	 * Unlike the other readers, this one returns a String: "true" only when verifyHostName is set
	 * true under the SSL root child, and "false" when the parent, the SSL root or the value is
	 * missing.
	 */
	public static String getUseHostNameVerification(XiNode node) {
		boolean paramValue = false;
		XiNode httpsTransport = getSslRootNode(node);
		if (httpsTransport != null) {
			paramValue = XiChild.getBoolean( httpsTransport, 
							ExpandedName.makeName("verifyHostName"), false );
		}

		return String.valueOf(paramValue);
	}

	/**
	 * Support method to return the SslRoot node for a given parent xiNode.
	 * Note: if a null node is passed the return value will be null
	 *
	 * @param parentXiNode
	 * @return sslRootNode the sslRoot child xiNode
	 */
	private static XiNode getSslRootNode(XiNode parentXiNode) {
		XiNode sslRootNode = null;

		if (null != parentXiNode) {
			sslRootNode = XiChild.getChild(parentXiNode, QN_PARAM_SSL_ROOT);
		}

		return sslRootNode;
	}
	
	/**
	 * Returns the http node only when config is non-null, transport is set, and transport/http is
	 * set; at any missing level it returns null.
	 */
	public static XiNode getHttpTransportInSendReceive (XiNode config) {
		if (null != config && XiDataHelper.isSet(config, "transport")) {
			XiNode shc = XiDataHelper.getComplex(config, "transport");
			if (shc != null && XiDataHelper.isSet(shc, "http")) {
				return XiDataHelper.getComplex(shc, "http");
			}
		}
		return null;
	}

	
	public static String getBasicAuthIdentityName(XiNode httpTransport) {
		// Reads the basicHttpAuthIdentity child of the given node and defaults to null when the
		// child is absent.
		return XiChild.getString( httpTransport, ExpandedName.makeName("basicHttpAuthIdentity"), null );
	}
	
	
	public static boolean getUseProxyInSendReceive(XiNode httpTransport) {
		// Defaults to false when useProxy is absent.
		return XiChild.getBoolean( httpTransport, ExpandedName.makeName("useProxy"), false );
	}

	
	public static String getProxyNameInSendReceive(XiNode httpTransport) {
		return XiChild.getString(httpTransport, ExpandedName.makeName("proxyName"));
	}

	
	public static boolean getReqBasAuthInSendReceive(XiNode httpTransport) {
		return XiChild.getBoolean( httpTransport, ExpandedName.makeName("requireBasicAuth"), false );
	}

	/**
	 * The proxy name read from the transport node is passed straight to ProxyConnectionUtilities,
	 * which looks the connection up through the repository agent.
	 */
	public static ProxyConnection retrieveProxyConnectionInSendReceive(RepoAgent repoAgent, XiNode httpTransport)
		throws ObjectRepoException {
		return ProxyConnectionUtilities.fetchProxyConnection
				(repoAgent, getProxyNameInSendReceive(httpTransport));
	}


	
	public static String getEndpointURLFromInput(XiNode input) {
		// Follows the path input/_configData/endpointURL and returns null as soon as any step is
		// missing.
		if (null != input && XiDataHelper.isSet(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)) {
			XiNode runTimeContext = XiDataHelper.getComplex(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if (runTimeContext != null && XiDataHelper.isSet(runTimeContext, ExpandedName.makeName("endpointURL"))) {
				return XiDataHelper.getString(runTimeContext, ExpandedName.makeName("endpointURL"));
			}
		}
		return null;
	}
	
	/**
	 * Same path walk as getEndpointURLFromInput, but for the host child.
	 */
	public static String getHostHeaderFromInput(XiNode input) {
		if (null != input && XiDataHelper.isSet(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)) {
			XiNode runTimeContext = XiDataHelper.getComplex(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if (runTimeContext != null && XiDataHelper.isSet(runTimeContext, ExpandedName.makeName("host"))) {
				return XiDataHelper.getString(runTimeContext, ExpandedName.makeName("host"));
			}
		}
		return null;
	}
	
	public static String getJmsTargetAddressFromInput(XiNode input) {
		// Each JMS reader below delegates to getConfigDataString with its own child name.
		return getConfigDataString("JMSTargetDestination", input);
	}

	public static String getJmsReplyAddressFromInput(XiNode input) {
		return getConfigDataString("JMSReplyDestination", input);
	}

	public static String getJmsFaultAddressFromInput(XiNode input) {
		return getConfigDataString("JMSFaultDestination", input);
	}

	/**
	 * A null or empty value throws IllegalArgumentException; a non-numeric string makes parseInt
	 * throw NumberFormatException. For example, "4" gives 4.
	 */
	public static int getJmsPriorityFromInput(XiNode input)
		throws NumberFormatException, IllegalArgumentException {
		String jmsPriority = getConfigDataString("JMSPriority", input);
		if(jmsPriority != null && jmsPriority.length() != 0) {
			return Integer.parseInt(jmsPriority);  
		} else {
			throw new IllegalArgumentException("Empty jms priority");	
		}
	}

	/**
	 * Works the same way as the priority reader, but with Long.parseLong: "60000" gives 60000L,
	 * and a missing or empty value throws IllegalArgumentException.
	 */
	public static long getJmsExpirationFromInput(XiNode input)
		throws  NumberFormatException, IllegalArgumentException {
		String jmsExpiration = getConfigDataString("JMSExpiration", input);
		if(jmsExpiration != null && jmsExpiration.length() != 0) {
			return Long.parseLong(jmsExpiration); 
		} else {
			throw new IllegalArgumentException("Empty jms expiration");	
		}
	}

	/**
	 * Returns the delivery mode text unchanged, or null when it is absent; this method itself does
	 * no parsing.
	 */
	public static String getJmsPersistenceFromInput(XiNode input)
		throws  IllegalArgumentException {
		return getConfigDataString("JMSDeliveryMode", input);
	}

	public static String getJmsTypeFromInput(XiNode input) {
		return getConfigDataString("JMSType", input);
	}

	/**
	 * Generic form of the _configData lookup. For example, param "JMSType" reads
	 * input/_configData/JMSType, and it returns null when the input, the context node or that
	 * child is missing.
	 */
	private static String getConfigDataString(String param, XiNode input) {
		if (null != input && XiDataHelper.isSet(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)) {
			XiNode runTimeContext = XiDataHelper.getComplex(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if (runTimeContext != null && XiDataHelper.isSet(runTimeContext, ExpandedName.makeName(param))) {
				return XiDataHelper.getString(runTimeContext, ExpandedName.makeName(param));
			}
		}
		return null;
	}
	
	/**
	 * Same path walk as the other runtime readers, for the soapAction child.
	 */
	public static String getSoapActionFromInput(XiNode input) {
		if (null != input && XiDataHelper.isSet(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME)) {
			XiNode runTimeContext = XiDataHelper.getComplex(input, PARAM_CL_RUN_TIME_CONTEXT_EXPANDED_NAME);
			if (runTimeContext != null && XiDataHelper.isSet(runTimeContext, ExpandedName.makeName("soapAction"))) {
				return XiDataHelper.getString(runTimeContext, ExpandedName.makeName("soapAction"));
			}
		}
		return null;
	}
	
	/**
	 * Reads the timeout as an int under the constant-named context and child, and returns -1 when
	 * the input, the context or the timeout is missing.
	 */
	public static int getTimeoutFromInput(XiNode input) {
		if (null != input && XiDataHelper.isSet(input, QN_PARAM_CL_RUN_TIME_CONTEXT)) {
			XiNode runTimeContext = XiDataHelper.getComplex(input, QN_PARAM_CL_RUN_TIME_CONTEXT);
			if (runTimeContext != null && XiDataHelper.isSet(runTimeContext, QN_PARAM_CL_RT_CTX_TIMEOUT)) {
				return XiDataHelper.getInt(runTimeContext, QN_PARAM_CL_RT_CTX_TIMEOUT);
			}
		}
		return -1;
	}

}
