/*
 * Builds the configuration of a SOAP service starter from its XML config node (configParams) and
 * derives what the engine needs from it: the input, output and fault schema elements, the endpoint
 * addresses, the JMS connection details and the configuration errors. The transport is chosen by
 * the suffix of the shared connection name: "sharedjmscon" means JMS and "sharedhttp" means HTTP.
 * isValid, buildInputClass, getAddress and the endpoint getters all branch on that choice. Most
 * getters follow one pattern: at runtime they compute a value once and reuse a field, while at
 * design time they re-read configParams on every call so that edits show up. The static construct
 * method builds a runtime instance from a deployed process whose starter is a SOAPEventSource.
 */
package com.tibco.plugin.share.soap.xdata;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.pe.core.Engine;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.SoapHttpTransportConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpTransportConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsTransportConf;
import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.plugin.share.util.WsdlUrlUtils;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.address.JmsOperationBinding;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.config.address.impl.SoapHttpServiceAddress;
import com.tibco.spin.config.address.impl.SoapJmsServiceAddress;
import com.tibco.spin.config.address.impl.SoftJmsOperationBinding;
import com.tibco.spin.config.address.impl.SoftJmsPortAddress;
import com.tibco.spin.config.address.impl.SoftJndiContext;
import com.tibco.spin.config.impl.OperationBindingConfig;
import com.tibco.spin.config.resolvers.ResolverException;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.spin.utils.NameUtils;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.SoftBoundOperation;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
* Service configuration of a SOAP service bound to an HTTP or JMS transport.
*/
public class SoapServiceConfig extends SoapCommonConfig implements IHttpConnectionNameProvider
{
	/**
	 * Read once, when the class loads. If the system property is absent, the value is "false".
	 * getPortAddress compares it to "true", ignoring case, to choose between NameUtils.manglePath
	 * and NameUtils.mangleURL.
	 */
	static private String				uriEncoding52Compatible	= 
		((System.getProperty("bw.plugin.soap.uriEncoding.52compatible") != null) ?
			System.getProperty("bw.plugin.soap.uriEncoding.52compatible") : "false");
										
	/**
	 * Created lazily by getSoftBoundOperation and not reset by any shown method, so reconfig does
	 * not rebuild it.
	 */
	private SoftBoundOperation			softBoundOperation;
	/**
	 * Filled from the "soapAction" config value by loadSoapAction, both at construction and on
	 * each reconfig. It is null when the value is unset.
	 */
	private String						soapAction;
	private String						serviceDesc;
	private String						operationDesc;

	/**
	 * Set by loadHttpUri, which the shown code calls only from reconfig. getPortAddress uses it in
	 * place of the process URL when it is non-empty.
	 */
	private String						strEndpointURI;

	private String 						soapVersion;

	/**
	 * Starts as true, and no shown code assigns it, so isSoapActionRequired and
	 * getIsSoapActionRequired both return true.
	 */
	private boolean 					bIsSoapActionRequired	= true;

	protected IOperationBindingConfig	operationBindingConfig;

	/**
	 * Replaced with a new empty list at the start of each buildInputClass and null before the
	 * first call. getSoapArrayElements hands out this same list.
	 */
	private List 						soapArrayElements;

	private WsPortType					mPortType = null;
	/**
	 * The boolean caches each pair a value with an ...Initialized flag, because false is a valid
	 * cached result. The String and object caches below use null to mean "not computed yet".
	 */
	private boolean						mIsSoapEncoded = false;
	private boolean						mIsSoapEncodedInitialized = false;
	private boolean						mIsDocumentStyle = false;
	private boolean						mIsDocumentStyleInitialized = false;
	private boolean						mIsHttps = false;
	private boolean						mIsHttpsInitialized = false;
	private String						mPortNumber = null;
	private String						mInputNamespace = null;
	private String						mOutputNamespace = null;
	private String						mFaultNamespace = null;
	private String						mConcreteWsdlNamespace = null;
	private String						mPortAddress = null;
	private String						mServiceEndpoint = null;
	private String						mServiceDescEndpoint = null;
	private ExpandedName				mServiceQName = null;

	/**
	 * Set only by updateSecurityContextPolicy during reconfig, so it is null until the first
	 * reconfig. buildInputClass passes it to the input schema builder as it stands.
	 */
	private SecurityContextPolicy		securityContextPolicy = null;
	
	public SoapServiceConfig(
			RepoAgent 					_agent,
			XiNode 						_config,
			String 						_serviceDesc,
			String 						_starterName,
			String 						_operationDesc,
			String 					_projectRelativeURI,
			NamespaceImporter 			_upgradeImporter,
			WsNamespaceProvider 		wsNsProvider,
			SmNamespaceProvider 		smNsProvider,
			boolean 					isRuntime)
	{
		// The calls below read inherited state such as configParams, mEngineResources and
		// repoAgent, so they rely on what the superclass constructor leaves behind.
		super(_starterName,
			  2,
			  _agent,
			  _config,
			  _projectRelativeURI,
			  _upgradeImporter,
			  wsNsProvider,
			  smNsProvider,
			  isRuntime);

		loadSoapAction();
		setOperationDesc(_operationDesc);
		setServiceDesc(_serviceDesc);

		// The SOAP version defaults to "SOAP 1.1" when unset. Because of that default, isSoap11 is
		// true for configurations that never set it.
		loadSoapVersion();

		// The port name is the starter name mangled into a child name. If mangling yields null,
		// "defaultPort" is used, so getAddress always passes a non-null port name.
		portName = NameUtils.mangleChildName(_starterName);
		if(portName == null) {
			portName = "defaultPort";
		}

        // The binding config is built only when the superclass check passes and an HTTP or JMS
        // connection name is present. Otherwise operationBindingConfig stays null, and
        // getOperationBindingConfig returns null.
        if (isValid())
        {
            operationBindingConfig =
                new OperationBindingConfig(mEngineResources,
                                           configParams,
                                           getBindingConfig()
                                               .getSoapBinding());

            // If the abstract operation cannot be found, the binding config keeps whatever name
            // and description OperationBindingConfig started with.
            WsOperation abstractOp = getAbstractOperation();
            if (abstractOp != null)
            {
              operationBindingConfig.setName(abstractOp.getName());

              WsDocumentation doc = abstractOp.getDocumentation();

              // A missing WSDL documentation element gives a null description rather than an empty
              // one.
              String abstractOperationDescription =
                (null != doc) ? doc.getStringValue() : null;
              operationBindingConfig.setDescription(abstractOperationDescription);
            }
        }
	}

	/**
	 * The security policy is computed first, from the new node itself. Its hasHttpEndpoint check,
	 * however, reads the connection name from configParams as it stands before super.reconfig.
	 * soapAction and httpURI are reloaded after super.reconfig, so they come from whatever
	 * configParams holds once the superclass has processed the node.
	 */
	public void reconfig(XiNode _config) {
		updateSecurityContextPolicy(_config);
		super.reconfig(_config);
		loadSoapAction();
		loadHttpUri();
	}

	private void updateSecurityContextPolicy(XiNode config) {
	    XiSerializer.serialize(config);
        // The expose flag defaults to false when the node lacks the element.
        boolean fieldIsExposed = XiChild.getBoolean(config, QN_EXPOSE_SECURITY_CONTEXT, false);
        // Only an HTTP transport allows the security context, so for JMS or an unknown transport
        // both allowed and requested stay false.
        boolean fieldIsAllowed = hasHttpEndpoint();

        HttpConnection httpConnection = null;

        boolean isRequested = false;
        if (fieldIsAllowed)
        {
          // "Requested" mirrors the HTTP connection's enable-lookups setting. A missing
          // connection, or any other failure while fetching it, counts as not requested. Example:
          // an HTTP connection with lookups on and the expose flag set gives the policy (true,
          // true, true), while a JMS starter with the flag set gives (true, false, false).
          try
          {
              httpConnection =
                  HttpConnectionUtilities.fetchHttpConnection(repoAgent, this);
              isRequested = httpConnection.isEnableLookups();
          } catch (NotFoundException e)
          {
            isRequested = false;
          } catch (Exception e)
          {
            isRequested = false;
          }
        }

	    this.securityContextPolicy = new SecurityContextPolicy(fieldIsExposed, fieldIsAllowed, isRequested);
	}

    public SecurityContextPolicy getSecurityContextPolicy() {
        return this.securityContextPolicy;
    }

    protected void setQName(int componentType, String wsdlLocation, String portTypeQName,
						 String wsPortName, String wsOperationName) {
		// A port type QName that is null, empty or ends in ":" (a prefix with no local name)
		// leaves every field untouched.
		if (portTypeQName == null || portTypeQName.length() == 0 || portTypeQName.endsWith(":")) {
			// not valid, don't do anything
			return;
		}

		try {
			String namespace = getConcreteWsdlNamespace();
			// The service name uses the same formula as getServiceQName: the concrete WSDL
			// namespace joined to the mangled parent path of the bare process URL, with the
			// mangled child name as the local part. getConcreteWsdlNamespace turns a null root
			// into "", so no "null" text enters the namespace.
			setName(ExpandedName.makeName(namespace+NameUtils.mangleParentPath(getBareProcessURL()),
					NameUtils.mangleChildName(getBareProcessURL())));
			portTypeName = mEngineResources.getResourceResolver().resolveQName(portTypeQName);
		} catch (ResolverException e) {
			// After a ResolverException, the remaining assignments still run, and portTypeName
			// keeps its previous value if resolution itself failed.
			e.printStackTrace();
		}
		if (getName() != null) {
			// wsdlNamespace follows the service name just built. It changes only when a name is
			// present.
			wsdlNamespace = getName().getNamespaceURI();
		}
		this.wsdlLocation = wsdlLocation;
		this.wsPortName = wsPortName;
		this.wsOperationName = wsOperationName;
		wsComponentType = componentType;

		String nameStr = SingleOpXiUtils.getString(
            configParams, "Description");
		setDescription(nameStr);
	}

	/**
	 * getString returns null for an unset key, so soapAction becomes null rather than empty.
	 */
	private void loadSoapAction() {
		Object _soapAction =
            SingleOpXiUtils.getString(configParams,
                                                        "soapAction");
		soapAction = (String) _soapAction;
	}

	private void loadHttpUri() {
		strEndpointURI = ((String) SingleOpXiUtils.getString(configParams,
                "httpURI"));
	}

	private void loadSoapVersion() {
		String _soapVersion =
            SingleOpXiUtils.getString(configParams, 
                                                     "soapVersion");
		// Both a missing value and an empty string fall back to "SOAP 1.1".
		if ((_soapVersion == null) || (_soapVersion.length() <= 0)) {
			_soapVersion = "SOAP 1.1";
		}
		soapVersion = _soapVersion;
	}

	public boolean isSoap11() {
		// The comparison is exact, so any other stored text, such as "SOAP 1.2" or "soap 1.1",
		// makes this false.
		if ("SOAP 1.1".equals(soapVersion)) {
			return true;
		}
		return false;
	}

	public String getSoapVersion() {
		return soapVersion;
	}

	public boolean getIsSoapActionRequired() {
		return bIsSoapActionRequired;
	}

	/**
	 * The input element is built in a fixed order. First the input header part configs are read
	 * from "inputHeadersMessage" and stored in the inherited inputHeaders field, which
	 * getInputHeadersMessages reads. Then the schema builder combines the bound operation, those
	 * headers, the input attachment map filled by buildAttachmentsModel, the file policy reader
	 * and the security context policy. Soap-array wildcards are fixed up next, and a
	 * TransportProperties element is appended last.
	 */
	protected SmElement buildInputClass()
    {
        soapArrayElements = new ArrayList();

		String inKey = "inputHeadersMessage";

		Object inHeaders = SingleOpXiUtils.getChild(configParams,
                                                   inKey);
		inputHeaders =
            PartConfigList.createFromConfig(
                        (XiNode) inHeaders,
                        mEngineResources.getWsNamespaceProvider(),
                        mEngineResources.getResourceResolver()
                                        .getNamespaceMap());

		String namespace =
            getSchemaNamespace(WsMessageKind.INPUT);
		SmElement res =
			Wsdl2SchemaHelper.INSTANCE
				.getInputForOperation(
                        getSoftBoundOperation(),
                        namespace,
                        inputHeaders,
                        mapPartName2Types_For_Input,
                        getFilePolicyReader(),
                        this.securityContextPolicy);

        // fix up wildcard elements matching soap-arrays.
        HashSet positionSet = new HashSet();
        // positionSet is local and dropped after the call. Unlike the output path, this call also
        // receives this config object.
        Wsdl2SchemaHelper.INSTANCE.fixSoapArrayWildcards(
                                        mEngineResources,
                                        res,
                                        positionSet,
                                        this);

        // For the "unknown" scheme, no TransportProperties element is added at all.
        if ("jms".equals(getTransportProtocolScheme())) {
            addJmsTransportProperties(res);
        } else if ("http".equals(getTransportProtocolScheme()))
        {
          addHttpTransportProperties(res);
        }

		return res;
	}

	/**
	 * Output differs from input in several ways. It is built in bare mode, it passes null where
	 * input passes the file policy reader, it has no security context policy, and it never gets a
	 * TransportProperties element.
	 */
	protected SmElement buildOutputClass()
    {
        boolean isBare = true;

		String outKey = "outputHeadersMessage";
		Object outHeaders =
            SingleOpXiUtils.getChild(configParams,
                                                        outKey);

		outputHeaders =
            PartConfigList.createFromConfig(
                        (XiNode) outHeaders,
                        mEngineResources
                                .getWsNamespaceProvider(),
                        mEngineResources.getResourceResolver()
                                  .getNamespaceMap());

		String namespace =
            getSchemaNamespace(WsMessageKind.OUTPUT);

		SmElement res =
			Wsdl2SchemaHelper.INSTANCE
				.getOutputForOperation(
                        getSoftBoundOperation(),
                        namespace,
                        outputHeaders,
                        mapPartName2Types_For_Output,
                        null,
                        isBare);

		// fix up wildcard elements matching soap-arrays.
		HashSet positionSet = new HashSet();
		Wsdl2SchemaHelper.INSTANCE.fixSoapArrayWildcards(
                                        mEngineResources,
                                        res,
                                        positionSet);

		return res;
	}

	/**
	 * Returns null when the abstract operation cannot be found. Otherwise the fault element is
	 * wrapped under a top-level "FaultMessage" in the fault schema namespace.
	 */
	public SmElement getFaultClass(String fault)
    {
		WsOperation op = getAbstractOperation();
		if (op == null) {
			return null;
		}

		String topLevelName = "FaultMessage";
		String namespace =
            this.getSchemaNamespace(WsMessageKind.FAULT);

		SmElement res =
			Wsdl2SchemaHelper.INSTANCE
				.getFaultElementFor(
                        op,
                        topLevelName,
                        fault,
                        namespace);

		return res;
	}

	/**
	 * Builds a fresh, separate schema that holds the TransportProperties type. JMSHeaders is
	 * required (min 1, max 1). JMSProperties is also required, but only when JMSEventData defines
	 * that type. OtherProperties is optional and appears only when the shared JMS channel yields
	 * custom properties.
	 */
	private void addJmsTransportProperties(SmElement elem)
    {

		MutableSchema schema = SmFactory.newInstance()
										.createMutableSchema();
		MutableType type =
            MutableSupport.createType(
                            schema, "TransportProperties");

		SmType jmsMapType =
            (SmType) JMSEventData.getSchema().getComponent(
                                                0,
                                                "JmsHeaders");

		MutableSupport.addLocalElement(
                            type,
                            "JMSHeaders",
                            jmsMapType,
                            1,
                            1);


		SmType jmsPropType =
              (SmType) JMSEventData.getSchema().getComponent(0,
                                                             "JmsProperties");

		if (jmsPropType != null)
        {
          MutableSupport.addLocalElement(type,
                                         "JMSProperties",
                                         jmsPropType,
                                         1,/* min */
                                         1);/* max */
		}

        // The custom properties come from sharedChannels/jmsChannel in the config. Any exception
        // on this path simply leaves OtherProperties out.
        try
        {
            ExpandedName connQName = ExpandedName.makeName("sharedChannels");
            XiNode channelsNode = XiChild.getChild(configParams, connQName);
            ExpandedName jmsChannelQName =
                ExpandedName.makeName("jmsChannel");
            XiNode connNode = XiChild.getChild(channelsNode, jmsChannelQName);
            SmType customProps =
                JMSEventData.getCustomPropsClass(connNode,
                                                 repoAgent);
            if (customProps != null)
            {
				MutableSupport.addOptionalLocalElement(type,
						"OtherProperties", customProps);
			}
        }
        catch (Exception ex)
        {
            
        }

		MutableElement newElement =
            MutableSupport.createElement(
                                schema,
                                "TransportProperties",
                                type);
		// An SmException from locking is ignored, and the element is still attached.
		try {
			schema.lock(new DefaultSchemaErrorHandler());
		} catch (SmException ex) {
			;
		}
		// The new element becomes a required child of the input element, so this requires that
		// element's type to be a MutableType.
		MutableSupport
				.addRequiredElement((MutableType) elem.getType(),
                                    newElement);
	}

	/**
	 * Every child is an optional string: the request line and connection fields, plus a Headers
	 * group of eight common HTTP headers. If anything throws, the stack trace is printed and the
	 * input element gets no TransportProperties.
	 */
	private void addHttpTransportProperties(SmElement elem)
    {
		MutableSchema schema;
		try {
			schema = SmFactory.newInstance().createMutableSchema();
			MutableType type = MutableSupport.createType(schema,
			"TransportProperties");

			MutableSupport.addOptionalLocalElement(
                              type,
                              "Method",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "RequestURI",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "HTTPVersion",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "Command",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "QueryString",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "Header",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "Protocol",
                              XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                              type,
                              "Port",
                              XSDL.STRING);

			MutableType complexType = MutableSupport.createType(schema, "Headers");
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Accept",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Accept-Charset",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Accept-Encoding",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Content-Type",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Content-Length",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Connection",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Cookie",
                                XSDL.STRING);
			MutableSupport.addOptionalLocalElement(
                                complexType,
                                "Pragma",
                                XSDL.STRING);

			MutableSupport.addOptionalLocalElement(
                                    type,
                                    "Headers",
                                    complexType);

			// The element is created in the type's own schema, and that schema is locked before
			// the element is attached to the input type.
			MutableElement newElement = MutableSupport.createElement((MutableSchema) type.getSchema(),
																	 "TransportProperties",
																	 type);
			((MutableSchema) newElement.getSchema()).lock();
			MutableSupport.addRequiredElement((MutableType) elem.getType(), newElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Each header part config is resolved to its WSDL message part by message name and part name,
     * and the parent message is collected. A message is kept only once, in first-seen order.
     * Example: header parts "a" and "b" of message M1 plus part "c" of M2 give [M1, M2].
     */
    private WsMessage[] getHeaderMessages(PartConfigList headers)
    {
        ArrayList headerMessages = new ArrayList();
        WsMessagePart headerMessagePart = null;

        for (Iterator it = headers.iterator(); it.hasNext();)
        {
            PartConfig headerConfig = (PartConfig)it.next();
            headerMessagePart =
                WsMessagePartHelper.getPart(mEngineResources
                                                .getWsNamespaceProvider(),
                                            headerConfig.getMessageName(),
                                            headerConfig.getName());
            if (!headerMessages.contains(headerMessagePart.getParent()))
                headerMessages.add(headerMessagePart.getParent());
        }

        return (WsMessage[])headerMessages.toArray(new WsMessage[0]);
    }

    public WsMessage[] getInputHeadersMessages()
    {
        return getHeaderMessages(inputHeaders);
    }

    public WsMessage[] getOutputHeadersMessages()
    {
        return getHeaderMessages(outputHeaders);
    }

	/**
	 * Built once from the abstract operation, the document-style flag and the literal flag (the
	 * negation of isSoapEncoding). Because it is never rebuilt, later style or use changes do not
	 * reach it, even at design time.
	 */
	public SoftBoundOperation getSoftBoundOperation()
    {
		if (softBoundOperation == null) {
			softBoundOperation =
				new SoftBoundOperation(
                                         getAbstractOperation(),
                                         this.isDocumentStyleOperation(),
                                         this.isSoapEncoding() == false);
			return softBoundOperation;
		}
		return softBoundOperation;
	}

    /**
     * At design time the port type is re-resolved on every call. At runtime it is resolved until a
     * value is found. If the namespace cannot be found, the previous mPortType, possibly null, is
     * returned.
     */
    public WsPortType getWsPortType() {
 		if (mPortType == null || !isRuntime) {
 			if (portTypeName != null) {
 				WsNamespace portTypeNamespace =
                    mEngineResources
                        .getWsNamespaceProvider()
                            .getNamespace(portTypeName.getNamespaceURI());
 				if (portTypeNamespace != null) {
 					mPortType = WsNamespaceHelper.getPortType(
                                     portTypeNamespace, portTypeName.getLocalName());
 				}
 			}
       }

      return mPortType;
    }

    /**
     * Encoded use holds only when "soapUse" is set and equals WsSoapUse.ENCODED's text. An unset
     * value means literal.
     */
    public boolean isSoapEncoding()
    {
      if (isRuntime && mIsSoapEncodedInitialized) 
        return mIsSoapEncoded;

      mIsSoapEncoded = 
        (SingleOpXiUtils.isSet(configParams, "soapUse") &&
        WsSoapUse.ENCODED.toString().equals(SingleOpXiUtils.getString(configParams, "soapUse")));

      mIsSoapEncodedInitialized = true;

      return mIsSoapEncoded;
    }

    /**
     * Document style holds when "operationStyle" is unset or equals WsSoapStyle.DOCUMENT's text.
     * So a missing value defaults to document, and any other value, such as rpc, gives false.
     */
    public boolean isDocumentStyleOperation()
    {
      if (isRuntime && mIsDocumentStyleInitialized) 
        return this . mIsDocumentStyle;

      mIsDocumentStyle = 
        (!SingleOpXiUtils.isSet(configParams, "operationStyle") || 
        WsSoapStyle.DOCUMENT.toString().equals(SingleOpXiUtils.getString(configParams, "operationStyle")));

      mIsDocumentStyleInitialized = true;

      return mIsDocumentStyle;
    }

    /**
     * A JMS endpoint returns false without setting the initialized flag, so the check repeats on
     * each call. Any exception while building the HTTP transport configuration also leaves the
     * flag unset and returns the previous value, which starts as false.
     */
    public boolean isHttps() 
    {
      if (isRuntime && mIsHttpsInitialized) 
        return mIsHttps;

      try {
        if (hasJmsEndpoint())
          return false;
				PortEndpointDesc endpointDesc = new DefaultSoapHttpPortEndpointDesc(
                                                        this,
                                                        new DefaultSoapHttpTransportConf(this ));
				SoapHttpTransportConf soapHttpTransportConf = (SoapHttpTransportConf) endpointDesc.getTransportConfiguration();

        mIsHttps = soapHttpTransportConf.isSecure();

        mIsHttpsInitialized = true;
      }
      catch (Exception e)
      {
      }
      return mIsHttps;
    }

    /**
     * For HTTP, the integer server port is turned into text, for example 8080 becomes "8080". JMS
     * returns null. After an exception, whatever was cached before is returned. At runtime, a
     * non-null value ends further lookups.
     */
    public String getPort() 
    {
      if (isRuntime && mPortNumber != null) 
        return mPortNumber;

      try {
        if (hasJmsEndpoint())
          return null;
        PortEndpointDesc endpointDesc = new DefaultSoapHttpPortEndpointDesc(
                                                                this,
                                                                new DefaultSoapHttpTransportConf(this));
				SoapHttpTransportConf soapHttpTransportConf = (SoapHttpTransportConf) endpointDesc.getTransportConfiguration();

        int portNumber = soapHttpTransportConf.getServerPort();

        mPortNumber = String.valueOf(portNumber);
      }
      catch (Exception e)
      {
      }

      return mPortNumber;
    }

    /**
     * This and the two getters below read "inputNamespace", "outputNamespace" and "faultNamespace"
     * respectively. At runtime a non-null value is cached, while an unset key gives null and is
     * read again on every call.
     */
    public String getInputNamespace() 
    {
      if (isRuntime && mInputNamespace != null) 
        return mInputNamespace;

      mInputNamespace = SingleOpXiUtils.getString(configParams, "inputNamespace");

      return mInputNamespace;
    }

    public String getOutputNamespace() 
    {
      if (isRuntime && mOutputNamespace != null) 
        return mOutputNamespace;

      mOutputNamespace = SingleOpXiUtils.getString(configParams, "outputNamespace");

      return mOutputNamespace;
    }

    public String getFaultNamespace() 
    {
      if (isRuntime && mFaultNamespace != null) 
        return mFaultNamespace;

      mFaultNamespace = SingleOpXiUtils.getString(configParams, "faultNamespace");

      return mFaultNamespace;
    }

    public String getWsdlNamespaceRoot() 
    {
      return SingleOpXiUtils.getString(configParams, "wsdlNamespaceRoot");
    }

    /**
     * A missing namespace root becomes "", which is non-null and therefore cached at runtime.
     * Callers concatenate this value with path text.
     */
    public String getConcreteWsdlNamespace() 
    {
      if (isRuntime && mConcreteWsdlNamespace != null) 
        return mConcreteWsdlNamespace;

      mConcreteWsdlNamespace = getWsdlNamespaceRoot();
      if (mConcreteWsdlNamespace == null)
        mConcreteWsdlNamespace = "";

      return mConcreteWsdlNamespace;
    }

    public String getPortAddressPrefix() 
    {
      return NameUtils.manglePath(SingleOpXiUtils.getString(configParams, "portAddressPrefix"));
    }

    /**
     * The prefix is normalized to start with "/" and not end with "/". Example: "svc/" becomes
     * "/svc/" and then "/svc", and a prefix of "/" becomes "". The prefix is then joined to the
     * httpURI value when one was loaded, or to the bare process URL otherwise. The result is
     * mangled with manglePath when the 5.2-compatibility property is "true", and with mangleURL in
     * every other case.
     */
    public String getPortAddress() 
    {
      if (isRuntime && mPortAddress != null) 
        return mPortAddress;

      String addressPrefix = getPortAddressPrefix();
    	if (addressPrefix == null || addressPrefix.length() == 0) {
    		addressPrefix = "";
    	}
    	else if (!addressPrefix.startsWith("/")) {
    		addressPrefix = "/" + addressPrefix;
    	}
    	if (addressPrefix.endsWith("/")) {
    		addressPrefix = addressPrefix.substring(0, addressPrefix.length()-1);
    	}

      String rawAddress = null;
      if (strEndpointURI != null && strEndpointURI.length() > 0) {
        rawAddress = addressPrefix+strEndpointURI;
      } else {
        rawAddress = addressPrefix+getBareProcessURL();
      }
      if (uriEncoding52Compatible.equalsIgnoreCase("true"))
        mPortAddress = NameUtils.manglePath(rawAddress);
      else
        mPortAddress = NameUtils.mangleURL(rawAddress);
      return mPortAddress;
    }

    /**
     * JMS endpoints return null. For HTTP, the static overload joins the endpoint prefix to the
     * address. Any exception returns the previously cached value.
     */
    public String getServiceEndpoint() 
    {
      if (isRuntime && mServiceEndpoint != null) 
        return mServiceEndpoint;

      try {
        if (hasJmsEndpoint())
          return null;

        PortEndpointDesc endpointDesc = new DefaultSoapHttpPortEndpointDesc(
                                                                this,
                                                                new DefaultSoapHttpTransportConf(this));

        mServiceEndpoint = getServiceEndpoint(endpointDesc);
      }
      catch (Exception e)
      {
      }
      return mServiceEndpoint;
    }

    /**
     * With neither transport, endpointDesc stays null and the static overload throws. That
     * exception is caught, and the earlier cached value, initially null, is returned. At runtime
     * the first non-null result is cached and returned for every later call, whatever arguments
     * are passed.
     */
    public String getServiceDescEndpoint(boolean useHttps, String container, int port) 
    {
      if (isRuntime && mServiceDescEndpoint != null) 
        return mServiceDescEndpoint;

      try {
        PortEndpointDesc endpointDesc = null;
        if (hasHttpEndpoint())
          endpointDesc = new DefaultSoapHttpPortEndpointDesc(this,
              new DefaultSoapHttpTransportConf(this));
        else if (hasJmsEndpoint())
          endpointDesc = new DefaultSoapJmsPortEndpointDesc(this,
              new DefaultSoapJmsTransportConf(this));
        mServiceDescEndpoint = getServiceDescEndpoint(useHttps, container, port, endpointDesc);
      }
      catch (Exception e)
      {
      }
      return mServiceDescEndpoint;
    }

    /**
     * Delegates to WsdlUrlUtils, passing the scheme flag, container and port it was given together
     * with the descriptor's address.
     */
    static public String getServiceDescEndpoint(boolean useHttps, String container, int port, PortEndpointDesc desc)
    {
    	String urlstr = WsdlUrlUtils.createWsdlUrlAsString(useHttps, container, port, desc.getAddress());

    	return urlstr;
    }

    static public String getServiceEndpoint(PortEndpointDesc desc)
    {
    	String urlstr = desc.getEndpointPrefix()+desc.getAddress();
    	return urlstr;
    }

    /**
     * The QName is built the same way as the name set in setQName: namespace root plus mangled
     * parent path, with the mangled child name as the local part.
     */
    public ExpandedName getServiceQName() 
    {
      if (isRuntime && mServiceQName != null) 
        return mServiceQName;

      String namespace = getConcreteWsdlNamespace();
      mServiceQName = ExpandedName.makeName(namespace+NameUtils.mangleParentPath(getBareProcessURL()),
					                                          NameUtils.mangleChildName(getBareProcessURL()));
      return mServiceQName;
    }

	public BindingOperation getBindingOperation()
    {
		// bindingOperation is created once, with a null first argument, and reused from then on,
		// also at design time.
		if (bindingOperation == null) {
			bindingOperation =
				new BindingOperation(null,
                                          getAbstractOperation());
		}

		return bindingOperation;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}


    private String mDesc = null;

    /**
     * The "com.tibco.service.binding.soap.description" property takes precedence. Without it, the
     * service description given at construction is used. At runtime a non-null result is cached.
     */
    public String getDescription()
    {
      if (isRuntime && mDesc != null)
        return mDesc;

      mDesc = (String)get("com.tibco.service.binding.soap.description");
      if (mDesc == null)
      {
        mDesc = serviceDesc;
      }
      return mDesc;
    }


	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String getOperationDesc() {
		return operationDesc;
	}

	/**
	 * A null description is replaced by a fixed placeholder sentence, while an empty string is
	 * kept as it is.
	 */
	public void setOperationDesc(String operationDesc) {
		if (operationDesc == null) {
			this.operationDesc = "The operation has no documentation";
		} else {
			this.operationDesc = operationDesc;
		}
	}

    /**
     * This factory works only with a runtime RepoAgent and otherwise throws
     * IllegalArgumentException. It throws FileNotFoundException when the engine has no model for
     * the URL or the model's starter is not com.tibco.plugin.soap.SOAPEventSource. The instance it
     * returns is always built with isRuntime true.
     */
    public static SoapServiceConfig construct(
                                 RepoAgent repoAgent,
                                 String processURL)
            throws FileNotFoundException,
                   IllegalArgumentException
	{
		SoapServiceConfig ssc = null;

        if (!repoAgent.isRuntime())
        {
            throw new IllegalArgumentException(
                                       "RepoAgent must be "
                                     + "of runtime flavor");
        }

        Engine.getModels();
        ProcessModel model = Engine.getModel(processURL);
        if (model == null)
        {
            throw new FileNotFoundException(
                    "Process was not found: "
                  + processURL);
        }

        // The project-relative URI handed to the constructor is the process URL's service path,
        // not the process URL itself.
        String starterRelativeURI =
            NameUtils.getServicePath(processURL);

        ProcessStarterDefinition starterDef =
            model.getProcessStarter();
        String className = starterDef.getClassName();
		
        if (className.equals(
                "com.tibco.plugin.soap.SOAPEventSource"))
        {
            XiNode configNode =
                starterDef.getProperties();

            String pru =
                repoAgent.getAbsoluteURIFromProjectRelativeURI(
                                                processURL);

            // The arguments map as follows: the process description becomes the service
            // description, and the starter name and description become the starter and operation
            // descriptions. The namespace providers are scoped to the process's absolute URI and
            // its WSDL and schema import registries.
            ssc =
              new SoapServiceConfig(
                      repoAgent,
                      configNode, 
                      model.getDescription(),
                      starterDef.getName(),
                      starterDef.getDescription(), 
                      starterRelativeURI, 
                      model.getNamespaceMapper(),
                      NamespaceUtils.getProcessScopeWsNsProvider(
                              pru,
                              repoAgent,
                              model.getWsdlImportRegistry()),
                      NamespaceUtils.getProcessScopeSmNsProvider(
                              pru,
                              repoAgent,
                              model.getSchemaImportRegistry()),
                      true);
        } else {
			throw new FileNotFoundException("Process Definition ["+processURL+"] doesn't start with SOAPEventSource");
		}
		return ssc;
	}

	public String getBareProcessURL()
    {
		// Removes the process-file extension from the inherited processURL. Port addresses and
		// service QNames are derived from this form.
		return NameUtils.removeProcessExtension(processURL);
	}

	/**
	 * return Style & Use suggestion according to the message style
	 */
	public Pair suggestStyleUse() {
		// Parts are counted over every non-fault message that resolves. Parts declared by element
		// count as literal, parts declared by type count as encoded. With no encoded parts,
		// including no parts at all, the result is DOCUMENT/LITERAL. With only encoded parts it is
		// RPC/ENCODED, and a mix gives RPC/LITERAL. Example: an input with two type parts and an
		// output with one element part gives encoded 2 and literal 1, so RPC/LITERAL.
		int c_encoded = 0;
		int c_literal = 0;
		int c_all = 0;
		WsOperation operation = getAbstractOperation();
		if (operation == null) {
			return null;
		}
		Iterator it = operation.getMessages();
		while (it.hasNext()) {
			WsOperationMessage oMsg = (WsOperationMessage)it.next();
			if ((oMsg.getMessage() == null) || (oMsg.getMessageKind() == WsMessageKind.FAULT)) {
				continue;
			}
			int[] res = countParts(oMsg.getMessage());
			c_encoded += res[0];
			c_literal += res[1];
			c_all += res[2];
		}

		if (c_literal == 0) {
			if (c_encoded == 0) {
				return new Pair(WsSoapStyle.DOCUMENT, WsSoapUse.LITERAL);
			} else {
				return new Pair(WsSoapStyle.RPC, WsSoapUse.ENCODED);
			}
		} else {
			if (c_encoded == 0) {
				return new Pair(WsSoapStyle.DOCUMENT, WsSoapUse.LITERAL);
			} else {
				return new Pair(WsSoapStyle.RPC, WsSoapUse.LITERAL);
			}
		}
	}

	/**
	 * Returns {encoded, literal, all}. A part that is neither element- nor type-declared counts
	 * only toward "all". Example: parts declared by element, by type and by neither give [1, 1,
	 * 3].
	 */
	private int[] countParts(WsMessage message) {
		int c_encoded = 0;
		int c_literal = 0;
		int c_all = 0;
		int c_error = 0;
		Iterator it = message.getMessageParts();
		WsMessagePart part = null;
		while (it.hasNext()) {
			part = (WsMessagePart)it.next();
			c_all++;
			if (WsMessagePartHelper.isElement(part)) {
				c_literal++;
			} else if (WsMessagePartHelper.isType(part)) {
				c_encoded++;
			} else {
				c_error++;
			}
		}

		int[] res = new int[3];
		res[0] = c_encoded;
		res[1] = c_literal;
		res[2] = c_all;
		return res;
	}

	public List getConfigErrors() {
		List errors = ConfigErrorsHelperBW.initErrorList(null);

		// getAbstractOperation() may return null here, as in suggestStyleUse and getFaultClass;
		// then no message parts are checked.
		WsOperation abstractOperation = getAbstractOperation();
		// Unlike suggestStyleUse, fault messages are checked here too. Operation messages come
		// first, then duplicate-name checks on the input and output header lists.
		Iterator operationIt = (abstractOperation != null) ? abstractOperation.getMessages() : new ArrayList().iterator();
		while (operationIt.hasNext()) {
			WsOperationMessage operationMessage = (WsOperationMessage) operationIt.next();
			if (operationMessage.getMessage() != null){
				updateConfigErrors(errors, operationMessage.getMessage());
			}
		}

		updateConfigErrors(errors, getInputHeaders(), "Input Headers");
		updateConfigErrors(errors, getOutputHeaders(), "Output Headers");

		return errors;
	}

	/**
	 * Three rules apply to each message. With encoded use, every element-declared part adds
	 * SOAPPLUGIN-100040 with the part name. In document-literal, more than one type-declared part
	 * adds SOAPPLUGIN-100041 once. And a message mixing element and type parts adds
	 * SOAPPLUGIN-100042.
	 */
	public void updateConfigErrors(List errors, WsMessage message) {
		int c_encoded = 0;
		int c_literal = 0;
		int c_all = 0;
		int c_error = 0;
		Iterator it = message.getMessageParts();
		WsMessagePart part = null;
		while (it.hasNext()) {
			part = (WsMessagePart)it.next();
			c_all++;
			if (WsMessagePartHelper.isElement(part)) {
				if (isSoapEncoding()) {
					errors.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100040", part.getLocalName()));
				}
				c_literal++;
			} else if (WsMessagePartHelper.isType(part)) {
				c_encoded++;
			} else {
				c_error++;
			}
		}

		if (isDocumentStyleOperation() && !isSoapEncoding()) {
			if (c_encoded > 1) {
				errors.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100041"));
			}
		}

		// Both checks fail only when element and type parts are both present. Example: one element
		// part and one type part give all = 2, literal + error = 1 and encoded + error = 1, so the
		// error is added. A message with only element parts, or an empty one, adds nothing.
		if (c_all != (c_literal + c_error)) {
			if (c_all != (c_encoded + c_error)) {
				errors.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100042"));
			}
		}
	}

	/**
	 * Each repeat of a part name after its first occurrence adds one error naming the list. So
	 * three parts named "h" give two errors. Null names are tracked like any other name.
	 */
	public void updateConfigErrors(List errors, PartConfigList headers, String name) {
		HashSet partNames = new HashSet();
		PartConfig cfg = null;
		Iterator it = headers.iterator();
		while (it.hasNext()) {
			cfg = (PartConfig)it.next();
			if (partNames.contains(cfg.getName())) {
				errors.add(ConfigErrorsHelperBW.createConfigError("SOAPPLUGIN-100043", name));
			} else {
				partNames.add(cfg.getName());
			}
		}
	}

    /**
     * At design time both maps are rebuilt on every call. At runtime each is built only while it
     * is still null.
     */
    protected void buildAttachmentsModel()
    {
        if (!isRuntime || null == mapPartName2Types_For_Input)
        {
            mapPartName2Types_For_Input = new HashMap();
            buildAttachmentsModelFor("inputAttachmentBindings",
                                     mapPartName2Types_For_Input);
        }
        if (!isRuntime || null == mapPartName2Types_For_Output)
        {
            mapPartName2Types_For_Output = new HashMap();
            buildAttachmentsModelFor("outputAttachmentBindings",
                                     mapPartName2Types_For_Output);
        }
    }

    /**
     * Reads each <binding> child of the named node and maps its "part" text to a Vector of "type"
     * texts, in document order and keeping duplicates. Bindings with a blank part or type are
     * skipped. Example: two bindings for part "doc" with types "image/png" and "text/xml" give
     * {"doc": [image/png, text/xml]}.
     */
    protected void buildAttachmentsModelFor(String bindingsNodeName,
                                              HashMap mapPartName2Types)
    {
        XiNode attachmentsNode =
            SingleOpXiUtils.getChild(configParams, bindingsNodeName);

        if (attachmentsNode == null)
            return;

        Iterator attIterator = XiChild.getIterator(attachmentsNode,
                                                   ExpandedName.makeName("binding"));

        if (attIterator == null)
            return;

        while (attIterator.hasNext())
        {
            XiNode attachmentNode = (XiNode) attIterator.next();

            if (attachmentNode == null)
                continue;
            String partName = XiChild.getString(attachmentNode, ExpandedName.makeName("part"));

            if (partName == null || partName.equals(""))
                continue;

            String type = XiChild.getString(attachmentNode, ExpandedName.makeName("type"));

            if (type == null || type.equals(""))
                continue;

            Vector types = (Vector)mapPartName2Types.get(partName);

            if (types == null)
            {
                types = new Vector();
                types.add(type);
                mapPartName2Types.put(partName, types);
            }
            else
            {
                types.add(type);
            }

        }
    }

    private ConnectionConfiguration  mConnectionConfiguration = null;
    /**
     * Returns null unless the connection is a JMS one. The destination is a topic only when
     * JMSDestinationType equals "topic", ignoring case, and a queue otherwise, including when
     * unset. If the factory fails, the error is reported and the previous value, initially null,
     * is returned.
     */
    public ConnectionConfiguration getJmsConnectionConfiguration() 
    {
      if (!hasJmsEndpoint())
        return null;

      if (mConnectionConfiguration != null && isRuntime)
        return mConnectionConfiguration;
         
		try {
			boolean isQueue = true;
			String destinationType =
				SingleOpXiUtils.getStringOnPath(configParams,
									 "sharedChannels/jmsChannel/JMSDestinationType");
			if (destinationType != null && destinationType.length() != 0 &&
				destinationType.equalsIgnoreCase("topic")) {
				isQueue = false;
			}
			mConnectionConfiguration =
				JMSConnectionConfigurationFactory.create(isQueue,
                                              getConnectionName(),
                                              repoAgent,
                                              true);
    	} catch (JMSPluginException e) {
    		DebugUtils.report(e);
    	}

      return mConnectionConfiguration;
    }

    private JmsPortAddress mJmsPortAddress = null;

    /**
     * The address needs both the JMSTo destination and a connection configuration. The queue or
     * topic factory is picked by the configuration's isQueue flag. If either input is missing, the
     * result is null and nothing is cached.
     */
    public JmsPortAddress getJmsAddress() 
    {
      if (isRuntime && mJmsPortAddress != null) 
        return mJmsPortAddress;

      String jmsTo =
              SingleOpXiUtils.getStringOnPath(configParams, "sharedChannels/jmsChannel/JMSTo");

      ConnectionConfiguration config = getJmsConnectionConfiguration();

      if (jmsTo != null && config != null) {
        mJmsPortAddress =
          new SoftJmsPortAddress(jmsTo,
                                 config.isQueue(),
                                 config.isQueue() ?
                                 	config.getQueueFac():
                                 		config.getTopicFac(),
                                 null,
                                 config.getUsername(),
                                 config.getPassword(), 
                                 config.getNamingUrl(), 
                                 config.getInitialContextFactory(),
                                 config.getNamingEntries());
        return mJmsPortAddress;
      }
      return null;
   }

   private JmsOperationBinding mJmsOperationBinding = null;

   /**
    * When getJmsMessageType yields null, the binding is built with its no-argument constructor.
    */
   public JmsOperationBinding getJmsOperationBinding() 
   {
     if (isRuntime && mJmsOperationBinding != null) 
       return mJmsOperationBinding;

     String jmsMessageType = getJmsMessageType();
     if (jmsMessageType == null) 
       mJmsOperationBinding = new SoftJmsOperationBinding();
     else
       mJmsOperationBinding = new SoftJmsOperationBinding(
                                      jmsMessageType);

     return mJmsOperationBinding;
   }

   private JndiContext mJndiContext = null;

    /**
     * Built from the JMS connection's credentials, JNDI provider and initial context factory. It
     * is null whenever there is no JMS connection configuration, which includes every non-JMS
     * starter.
     */
    public JndiContext getJndiContext() 
    {
        if (isRuntime && mJndiContext != null)
            return mJndiContext;

        ConnectionConfiguration config =
            getJmsConnectionConfiguration();
        if (config == null)
            return null;
        mJndiContext =
            new SoftJndiContext(config.getUsername(),
                                config.getPassword(), 
                                config.getJndiProvider(),
                                config.getInitialContextFactory());

      return mJndiContext;
    }

   private String		mConnectionName = null;

   /**
    * The "sharedChannel" value drives transport detection through its suffix.
    * getHttpConnectionName returns this same value for IHttpConnectionNameProvider, and this
    * object is what HttpConnectionUtilities.fetchHttpConnection receives.
    */
   public String getConnectionName()
   {
     if (isRuntime && mConnectionName != null) 
       return mConnectionName;

     mConnectionName = 
        SingleOpXiUtils.getString(configParams, "sharedChannel");
     return mConnectionName;
   }

   private boolean		mHasJmsEdnpointInitialized = false;

   private boolean		mHasJmsEdnpoint = false;

   /**
    * True only when the connection name passes isEmpty and ends with "sharedjmscon". Example:
    * "Shared/Q.sharedjmscon" gives true and "Shared/H.sharedhttp" gives false. At runtime the
    * result is computed once.
    */
   public boolean hasJmsEndpoint()
   {
     if (isRuntime && mHasJmsEdnpointInitialized) 
       return mHasJmsEdnpoint;

     String connectionName = getConnectionName();
     if (isEmpty(connectionName) ||
         !connectionName.endsWith("sharedjmscon"))
       mHasJmsEdnpoint = false;
     else 
       mHasJmsEdnpoint = true;

     mHasJmsEdnpointInitialized = true;
    
   
    return mHasJmsEdnpoint;
   }

   private boolean		mHasHttpEdnpointInitialized = false;

   private boolean		mHasHttpEdnpoint = false;

   /**
    * The counterpart check for the "sharedhttp" suffix. Because the two suffixes differ, at most
    * one of hasHttpEndpoint and hasJmsEndpoint is true for any name.
    */
   public boolean hasHttpEndpoint()
   {
     if (isRuntime && mHasHttpEdnpointInitialized) 
       return mHasHttpEdnpoint;

     String connectionName = getConnectionName();
     if (isEmpty(connectionName) ||
         !connectionName.endsWith("sharedhttp"))
       mHasHttpEdnpoint = false;
     else 
       mHasHttpEdnpoint = true;

     mHasHttpEdnpointInitialized = true;
    
   
    return mHasHttpEdnpoint;
   }


   /**
    * JMS is tested before HTTP. "unknown" means neither suffix matched, which also makes isValid
    * false.
    */
   public String getTransportProtocolScheme()
   {
     if (hasJmsEndpoint())
       return "jms";

     if (hasHttpEndpoint())
       return "http";

     return "unknown";
   }


    /**
     * Valid needs the superclass checks plus a recognized HTTP or JMS connection, and the
     * constructor uses this result to decide whether to build operationBindingConfig.
     */
    public boolean isValid()
    {
        return super.isValid() && 
          (hasHttpEndpoint() || hasJmsEndpoint());
    }

    public boolean isSoapActionRequired()
    {
      return getIsSoapActionRequired();
    }

    public boolean isService()
    {
        return true;
    }

    private PartConfigList mInputBodyParts;

    /**
     * Built from the abstract operation's input message using the current encoding flag, input
     * namespace, input header configs and input MIME type map. At runtime it is cached after the
     * first non-null result.
     */
    public PartConfigList getInputBodyParts()
    {
      if (isRuntime && mInputBodyParts != null) 
        return mInputBodyParts;

      mInputBodyParts =
          PartConfigList.createFromBody(getAbstractOperation(),
                                        WsMessageKind.INPUT,
                                        isSoapEncoding(),
                                        getInputNamespace(),
                                        getInputHeaders(),getInputMimeTypeMap());
      return mInputBodyParts;
    }

    private PartConfigList mOutputBodyParts;

    /**
     * The output counterpart of getInputBodyParts, using the output namespace, headers and MIME
     * type map.
     */
    public PartConfigList getOutputBodyParts()
    {
      if (isRuntime && mOutputBodyParts != null) 
        return mOutputBodyParts;

      mOutputBodyParts =
          PartConfigList.createFromBody(getAbstractOperation(),
                                        WsMessageKind.OUTPUT,
                                        isSoapEncoding(),
                                        getOutputNamespace(),
                                        getOutputHeaders(),
                                        getOutputMimeTypeMap());
      return mOutputBodyParts;
    }


    private PartConfigList mFaultBodyParts;

    /**
     * Fault parts are built from all faults of the abstract operation, with the current encoding
     * flag and fault namespace. No header or MIME information is used.
     */
    public PartConfigList getFaultBodyParts()
    {
      if (isRuntime && mFaultBodyParts != null) 
        return mFaultBodyParts;

      mFaultBodyParts =
          PartConfigList.createFromFaults(getAbstractOperation(),
                                        isSoapEncoding(),
                                        getFaultNamespace());

      return mFaultBodyParts;
    }

    /**
     * Null when the configuration was invalid at construction, because the binding config is
     * created only in that case.
     */
    public IOperationBindingConfig getOperationBindingConfig()
    {
        return this.operationBindingConfig;
    }


    /**
     * The address is rebuilt when none is cached or when the repo agent is not a runtime one. For
     * HTTP, a NotFoundException on the shared connection returns null without caching. For a
     * starter that is neither HTTP nor JMS, serviceAddress keeps its previous value.
     */
    public IServiceAddress getAddress()
    {
		if (serviceAddress == null || !repoAgent.isRuntime()) {
            if (hasHttpEndpoint())
            {
                HttpConnection httpConnection = null;
                try
                {
                    httpConnection =
                        HttpConnectionUtilities.fetchHttpConnection(repoAgent,
                                                                    this);
                } catch (NotFoundException e)
                {
                    return null;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

              // A user-set httpURI is used as the context URI as it is, and the port address
              // prefix stays null. Only when httpURI is unset or empty are the computed port
              // address and its prefix passed.
              String userDefinedContextURI = getHttpUri();
              String portAddressPrefix = null;

              if((userDefinedContextURI == null)||
                 (userDefinedContextURI.length() == 0))
              {
                userDefinedContextURI = getPortAddress();
                portAddressPrefix = getPortAddressPrefix();
              }

                serviceAddress = new SoapHttpServiceAddress(portName,
                                                        httpConnection.getHost(),
                                                        httpConnection.getPort(),
                                                        httpConnection.isHttps(),
                                                        httpConnection.isEnableLookups(),
                                                        httpConnection.isStrongCipherSuitesOnly(), httpConnection
                                                                .requiresClientAuthentication(), httpConnection
                                                                .getIdentityName(),httpConnection.getTrustedCertificatesStoreLocation(),portAddressPrefix,userDefinedContextURI);
            } else if (hasJmsEndpoint())
            {
                // The JMS address comes from getJmsAddress, which may be null when JMSTo or the
                // connection configuration is missing.
                serviceAddress =
                    new SoapJmsServiceAddress(portName,
                                              mEngineResources,
                                              getJmsAddress(),
                                              true);
            }

        }

        return serviceAddress;
    }

    /**
     * Unlike strEndpointURI, this reads "httpURI" from configParams on every call, so it does not
     * depend on reconfig having run.
     */
    private String getHttpUri() {
		return ((String) SingleOpXiUtils.getString(this.configParams,
				"httpURI"));
	}

	public String getHttpConnectionName() {
        return getConnectionName();
    }

    /**
     * Ignores the fault name and returns a new empty list, so faults carry no header parts.
     */
    public PartConfigList getFaultHeaders(String faultName)
    {
        return PartConfigList.create();
    }

    /**
     * Returns the list that buildInputClass last created, or null if it has not run yet.
     */
    public List getSoapArrayElements()
    {
        return this.soapArrayElements;
    }


}
