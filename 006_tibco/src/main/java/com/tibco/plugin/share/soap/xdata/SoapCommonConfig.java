package com.tibco.plugin.share.soap.xdata;

import java.util.HashMap;
import java.util.Map;

import com.tibco.bw.soap.share.reqrep.SoapJmsConnectionConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.spin.SpinRepoAgent;
import com.tibco.plugin.share.soap.xdata.config.impl.SoapAbstractCommonConfig;
import com.tibco.plugin.share.soap.xdata.config.impl.SoapHttpBindingConfig;
import com.tibco.plugin.share.soap.xdata.config.impl.SoapJmsBindingConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

/*
* Configuration shared by the SOAP service (SoapServiceConfig) and the SOAP request
* (SoapRequestConfig): the activity's configuration node, the WSDL component it names, the
* schemas of its input, output and faults, and the JMS settings of its channel.
*/
public abstract class SoapCommonConfig extends SoapAbstractCommonConfig implements SoapJmsConnectionConfiguration, com.tibco.spin.config.IOperationConfig
{
	public static final ExpandedName QN_EXPOSE_SECURITY_CONTEXT = ExpandedName.makeName("exposeSecurityContext");
	public static final ExpandedName QN_JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE = ExpandedName.makeName("ApplicationPropertiesInMessage");
	public static final ExpandedName QN_JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE = ExpandedName.makeName("ApplicationPropertiesOutMessage");

	protected XiNode configParams;
	protected boolean isRuntime;
	protected IRepoAgent mEngineResources;
	protected String processURL;

	/** The kind of WSDL component that the "service" setting names (given by the subclass). */
	protected int wsComponentType;
	protected String wsdlLocation;
	protected String wsdlNamespace;
	protected String wsPortName;
	protected String wsOperationName;
	protected ExpandedName portTypeName;
	protected String portName;
	protected BindingOperation bindingOperation;

	protected PartConfigList inputHeaders;
	protected PartConfigList outputHeaders;
	protected HashMap mapPartName2Types_For_Input;
	protected HashMap mapPartName2Types_For_Output;

	protected SmElement inputClass;
	protected SmElement outputClass;
	protected SmElement[] errorClasses;

	private IFilePolicyReader filePolicyReader;

	/** The names of the activities (reply, fault) that answer for this configuration. */
	protected java.util.List partnerActivityNames = new java.util.ArrayList();

	protected SoapCommonConfig(String name,
							   int wsComponentType,
							   RepoAgent repoAgent,
							   XiNode config,
							   String projectRelativeURI,
							   NamespaceImporter upgradeImporter,
							   WsNamespaceProvider wsNsProvider,
							   SmNamespaceProvider smNsProvider,
							   boolean isRuntime)
	{
		// A null name is passed to the superclass as a null name, not turned into an ExpandedName.
		super(name == null ? null : ExpandedName.makeName(name), null, repoAgent);
		this.wsComponentType = wsComponentType;
		this.processURL = projectRelativeURI;
		this.isRuntime = isRuntime;
		// This must be set before load(), because setBindingConfig hands mEngineResources to the
		// binding configs. load() also runs subclass overrides before the subclass's own field
		// initializers have run.
		this.mEngineResources = new SpinRepoAgent(repoAgent, wsNsProvider, smNsProvider, upgradeImporter);
		this.configParams = config;
		load();
	}

	/** Reads the WSDL component and the binding the configuration names. */
	private void load()
	{
		// setQName runs first so that the component, port and operation names are current before
		// the binding is chosen.
		setQName(wsComponentType,
				 wsdlLocation,
				 SingleOpXiUtils.getString(configParams, "service"),
				 SingleOpXiUtils.getString(configParams, "servicePort"),
				 SingleOpXiUtils.getString(configParams, "operation"));
		// Cleared so that no binding operation from an earlier configuration outlives a reconfig.
		bindingOperation = null;
		setBindingConfig();
	}

	/** Takes a changed configuration: the WSDL component, binding, attachments and schemas again. */
	public void reconfig(XiNode config)
	{
		// load() must run before buildClasses so isValid and the build methods see the new
		// operation name.
		this.configParams = config;
		load();
		// The header lists and MIME maps are cleared so the lazy getters build them again from the
		// new configParams.
		mapPartName2Types_For_Input = null;
		mapPartName2Types_For_Output = null;
		inputHeaders = null;
		outputHeaders = null;
		buildAttachmentsModel();
		buildClasses();
	}

	private void buildClasses()
	{
		// Without a configuration or a matching operation, the classes stay as they are. The
		// getters then return null, or an empty array for the faults.
		if (!isValid())
			return;
		inputClass = buildInputClass();
		outputClass = buildOutputClass();
		errorClasses = buildErrorClasses();
	}

	protected abstract void setQName(int componentType, String wsdlLocation, String qNameStr,
									 String wsPortName, String wsOperationName);

	protected abstract SmElement buildInputClass();

	protected abstract SmElement buildOutputClass();

	/** The fault elements of the operation, one per fault. */
	protected SmElement[] buildErrorClasses()
	{
		return new SmElement[0];
	}

	protected abstract void buildAttachmentsModel();

	public abstract boolean hasHttpEndpoint();

	public abstract boolean hasJmsEndpoint();

	public abstract boolean isService();

	public abstract String getTransportProtocolScheme();

	/** The binding of the service's channel, from the configuration. */
	public void setBindingConfig()
	{
		if (hasHttpEndpoint())
			bindingConfig = new SoapHttpBindingConfig(mEngineResources, configParams, isService());
		else if (hasJmsEndpoint())
			bindingConfig = new SoapJmsBindingConfig(mEngineResources, configParams, isService());
		else
			bindingConfig = null;
	}

	public boolean isValid()
	{
		return configParams != null && getAbstractOperation() != null;
	}

	public SmElement getInputClass()
	{
		// This one call builds all three classes (input, output, faults), not only the input.
		if (inputClass == null)
			buildClasses();
		return inputClass;
	}

	public SmElement getOutputClass()
	{
		if (outputClass == null)
			buildClasses();
		return outputClass;
	}

	/** The output class; a new one (which the caller may extend) when buildNew is set. */
	public SmElement getOutputClass(boolean buildNew)
	{
		if (buildNew && isValid())
			return buildOutputClass();
		return getOutputClass();
	}

	public void addPartnerActivityName(String activityName)
	{
		// A name already present, null included, is not added twice.
		if (!partnerActivityNames.contains(activityName))
			partnerActivityNames.add(activityName);
	}

	public SmElement[] getErrorClasses()
	{
		if (errorClasses == null)
			buildClasses();
		// Never returns null, even when the configuration is not valid.
		return errorClasses == null ? new SmElement[0] : errorClasses;
	}

	/** The abstract (port type) operation the configuration names. */
	public WsOperation getAbstractOperation()
	{
		WsPortType portType = getWsPortType();
		if (portType == null || wsOperationName == null)
			return null;
		// The operation is looked up in the port type's namespace under the configured local name.
		// For port type {urn:a}PT and operation "op", this looks up {urn:a}op.
		return portType.getOperation(ExpandedName.makeName(portType.getName().getNamespaceURI(), wsOperationName));
	}

	public abstract WsPortType getWsPortType();

	/** The JMS address of the service's channel. */
	public abstract com.tibco.spin.config.address.JmsPortAddress getJmsAddress();

	/** The WSDL namespace the configuration's component is in. */
	public WsNamespace getWsNamespace()
	{
		if (wsdlNamespace == null)
			return null;
		// With no WSDL namespace set, the provider is not asked.
		return mEngineResources.getWsNamespaceProvider().getNamespace(wsdlNamespace);
	}

	public String getWsdlNamespace()
	{
		return wsdlNamespace;
	}

	/** The namespace of the schema of a message: the one configured for it, else the WSDL's. */
	public String getSchemaNamespace(WsMessageKind kind)
	{
		// Every kind other than INPUT and OUTPUT reads faultNamespace.
		String key = kind == WsMessageKind.INPUT ? "inputNamespace"
				: kind == WsMessageKind.OUTPUT ? "outputNamespace" : "faultNamespace";
		String ns = SingleOpXiUtils.getString(configParams, key);
		// An empty setting counts as unset and falls back to the WSDL namespace.
		return isEmpty(ns) ? wsdlNamespace : ns;
	}

	public PartConfigList getInputHeaders()
	{
		// Built once per configuration; reconfig clears it.
		if (inputHeaders == null)
			inputHeaders = PartConfigList.createFromConfig(SingleOpXiUtils.getChild(configParams, "inputHeadersMessage"),
					mEngineResources.getWsNamespaceProvider(), mEngineResources.getResourceResolver().getNamespaceMap());
		return inputHeaders;
	}

	public PartConfigList getOutputHeaders()
	{
		if (outputHeaders == null)
			outputHeaders = PartConfigList.createFromConfig(SingleOpXiUtils.getChild(configParams, "outputHeadersMessage"),
					mEngineResources.getWsNamespaceProvider(), mEngineResources.getResourceResolver().getNamespaceMap());
		return outputHeaders;
	}

	/** Attachment part name to its MIME types (a Vector), of the input. */
	public Map getInputMimeTypeMap()
	{
		// buildAttachmentsModel is expected to fill this map. If it leaves the map null, null is
		// returned.
		if (mapPartName2Types_For_Input == null)
			buildAttachmentsModel();
		return mapPartName2Types_For_Input;
	}

	public Map getOutputMimeTypeMap()
	{
		if (mapPartName2Types_For_Output == null)
			buildAttachmentsModel();
		return mapPartName2Types_For_Output;
	}

	public HashMap getInputAttachmentDetails()
	{
		// The field is declared HashMap, so this cast cannot fail.
		return (HashMap) getInputMimeTypeMap();
	}

	public HashMap getOutputAttachmentDetails()
	{
		return (HashMap) getOutputMimeTypeMap();
	}

	public void setInputAttachmentDetails(HashMap details)
	{
		// Setting null sends the next getter back to buildAttachmentsModel.
		mapPartName2Types_For_Input = details;
	}

	public void setOutputAttachmentDetails(HashMap details)
	{
		mapPartName2Types_For_Output = details;
	}

	public IFilePolicyReader getFilePolicyReader()
	{
		return filePolicyReader;
	}

	public void setFilePolicyReader(IFilePolicyReader filePolicyReader)
	{
		this.filePolicyReader = filePolicyReader;
	}

	public String getString(String name)
	{
		return SingleOpXiUtils.getString(configParams, name);
	}

	public String getStringOnPath(String path)
	{
		return SingleOpXiUtils.getStringOnPath(configParams, path);
	}

	public String getPasswordOnPath(String path)
	{
		return SingleOpXiUtils.getPasswordOnPath(configParams, path);
	}

	protected static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public RepoAgent getRepoAgent()
	{
		return repoAgent;
	}

	public IRepoAgent getScopedProvider()
	{
		return mEngineResources;
	}

	public String getProcessURL()
	{
		return processURL;
	}

	/** The process's name: the last part of its path, without the extension. */
	public String getProcessName()
	{
		return processURL == null ? null : com.tibco.spin.utils.NameUtils.getChildName(com.tibco.spin.utils.NameUtils.removeProcessExtension(processURL));
	}

	public String getWsPortName()
	{
		return wsPortName;
	}

	public ExpandedName getPortTypeName()
	{
		return portTypeName;
	}

	public String getWsOperationName()
	{
		return wsOperationName;
	}

	public String getOperationName()
	{
		return wsOperationName;
	}

	/** A service says whether a request must name the SOAP action; a request's configuration need not. */
	public boolean isSoapActionRequired()
	{
		return false;
	}

	/** An activity's configuration holds one operation: itself. */
	public com.tibco.spin.config.IOperationConfig getOperation(String operationName)
	{
		return this;
	}

	/** The WSDL file's name: the configured location, else the process's name. */
	public String getWsdlName()
	{
		return wsdlLocation != null ? wsdlLocation
				: com.tibco.spin.utils.NameUtils.mangleChildName(com.tibco.spin.utils.NameUtils.removeProcessExtension(processURL));
	}

	/** An operation with an output message answers its request. */
	public boolean isRequestReply()
	{
		WsOperation op = getAbstractOperation();
		// A one-way operation (no output message) is false, and so is an operation that cannot be
		// found.
		return op != null && op.getMessages(WsMessageKind.OUTPUT).length > 0;
	}

	/*
	 * The JMS settings of the channel (sharedChannels/jmsChannel).
	 */
	public String getJmsMessageType()
	{
		String type = getStringOnPath("sharedChannels/jmsChannel/JMSMessageType");
		// An empty type is returned as null, the same as an unset one.
		return isEmpty(type) ? null : type;
	}

	public String getJmsDestinationType(WsMessageKind kind)
	{
		// The kind is not used: input, output and faults share one destination type.
		return getStringOnPath("sharedChannels/jmsChannel/JMSDestinationType");
	}

	public boolean isJmsQueue(WsMessageKind kind)
	{
		// Anything but "topic" in any letter case, an unset value included, counts as a queue.
		return !"topic".equalsIgnoreCase(getJmsDestinationType(kind));
	}

	public boolean isJmsQueue()
	{
		return isJmsQueue(WsMessageKind.INPUT);
	}

	public int getJmsAckMode()
	{
		// The fallback 1 is JMS AUTO_ACKNOWLEDGE.
		return SingleOpXiUtils.getSafeInt(getStringOnPath("sharedChannels/jmsChannel/JMSAcknowledgementMode"), 1);
	}

	public int getMaxSessions()
	{
		return SingleOpXiUtils.getSafeInt(getStringOnPath("sharedChannels/jmsChannel/JMSMaxSessions"), 1);
	}

	/** The destination of a message kind: JMSTo for the input, JMSReplyTo for the output, JMSFaultTo for faults. */
	public com.tibco.spin.config.address.JmsAddressType getJmsDestination(WsMessageKind kind)
	{
		String path = kind == WsMessageKind.INPUT ? "sharedChannels/jmsChannel/JMSTo"
				: kind == WsMessageKind.OUTPUT ? "sharedChannels/jmsChannel/JMSReplyTo" : "sharedChannels/jmsChannel/JMSFaultTo";
		String destination = getStringOnPath(path);
		// With no destination configured for the kind, no address is made.
		return isEmpty(destination) ? null
				: new com.tibco.spin.config.address.impl.SoftJmsAddressType(destination, isJmsQueue(kind));
	}

	public int getJmsDeliveryMode()
	{
		// The fallback 2 is JMS PERSISTENT delivery.
		return SingleOpXiUtils.getSafeInt(getStringOnPath("sharedChannels/jmsChannel/JMSDeliveryMode"), 2);
	}

	public int getJmsPriority()
	{
		// The fallback 4 is the JMS default priority.
		return SingleOpXiUtils.getSafeInt(getStringOnPath("sharedChannels/jmsChannel/JMSPriority"), 4);
	}

	public long getJmsTimeToLive()
	{
		// The fallback 0 means the message never expires.
		return SingleOpXiUtils.getSafeLong(getStringOnPath("sharedChannels/jmsChannel/JMSTimeToLive"), 0L);
	}

	public String getJmsTypeHeader()
	{
		return getStringOnPath("sharedChannels/jmsChannel/JMSType");
	}

	/** The configuration sets no message selector. */
	public String getJmsSelector()
	{
		return null;
	}

	/** Messages are received and sent outside a transaction of their own. */
	public boolean isJmsTransacted()
	{
		return false;
	}

	public boolean isOverrideTx()
	{
		return false;
	}

	public boolean isDurable()
	{
		// Only "true", in any letter case, makes the subscription durable; unset means false.
		return "true".equalsIgnoreCase(getStringOnPath("sharedChannels/jmsChannel/JMSDurable"));
	}

	public String getSubName()
	{
		return getStringOnPath("sharedChannels/jmsChannel/JMSDurableName");
	}

	public String getJmsUserName()
	{
		return getStringOnPath("sharedChannels/jmsChannel/JMSUserName");
	}

	public String getJmsPassword()
	{
		return getPasswordOnPath("sharedChannels/jmsChannel/JMSPassword");
	}

	public String getJmsConnectionFactory()
	{
		return getStringOnPath("sharedChannels/jmsChannel/ConnectionFactory");
	}

	public String getJmsConnFactorySSLPassword()
	{
		return null;
	}

	public boolean isJndiConnectionSSL()
	{
		return false;
	}

	public String getJndiCredentials()
	{
		return getPasswordOnPath("sharedChannels/jmsChannel/NamingCredential");
	}

	public boolean needValidateJndiSecurityContext()
	{
		return false;
	}

	public com.tibco.spin.config.address.JndiContext updateContextWithJmsSSLInfo(com.tibco.spin.config.address.JndiContext jndiContext) throws Exception
	{
		return jndiContext;
	}

	public int getTimeout()
	{
		return SingleOpXiUtils.getSafeInt(getString("timeout"), 0);
	}
}
