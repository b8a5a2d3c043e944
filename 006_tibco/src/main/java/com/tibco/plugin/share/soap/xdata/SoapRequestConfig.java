/*
 * Describes one SOAP operation from the calling side (isService returns false), read from a
 * configuration XiNode and a WSDL namespace. The chain getWsPort → getWsBinding → getWsPortType →
 * getWsOperation → getBindingOperation locates the operation by service, port and operation name,
 * and almost every other method starts from it. That binding operation drives the input, output
 * and fault schema elements, the MIME attachment maps and the HTTP or JMS transport settings.
 * Several getters cache their result in a field only when isRuntime is true; otherwise they
 * recompute on every call. The constructor needs a valid binding operation before it builds
 * operationBindingConfig. reconfig adds JMS application properties to classes that are already
 * built.
 */
package com.tibco.plugin.share.soap.xdata;

import com.tibco.bw.soap.share.reqrep.SoapJmsConnectionConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.plugin.share.soap.util.LocationUtils;
import com.tibco.plugin.share.soap.xdata.config.impl.SoapHttpBindingConfig;
import com.tibco.plugin.share.soap.xdata.config.impl.SoapJmsBindingConfig;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.address.JmsOperationBinding;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.config.address.impl.SoapHttpServiceAddress;
import com.tibco.spin.config.address.impl.SoapJmsServiceAddress;
import com.tibco.spin.config.address.impl.SoftJmsAddressType;
import com.tibco.spin.config.address.impl.SoftJmsPortAddress;
import com.tibco.spin.config.address.impl.SoftJndiContext;
import com.tibco.spin.config.impl.SingleOperationSpecificConfiguration;
import com.tibco.spin.config.resolvers.ResolverException;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.spin.utils.Policy;
import com.tibco.spin.utils.PropertyUtils;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implements SoapJmsConnectionConfiguration, so for JMS ports the connection details (user,
 * password, factory, JNDI context, SSL settings) come either from a shared JMS connection resource
 * or from the sharedChannels/jmsChannel configuration.
 */
public class SoapRequestConfig extends SoapCommonConfig implements SoapJmsConnectionConfiguration
{

	/**
	 * Cached SOAP version of the binding operation; refreshed on each call unless isRuntime is
	 * true.
	 */
	private String mSoapVersion = null;

	/**
	 * Cached abstract operation; see getWsOperation for when it is refreshed.
	 */
	private WsOperation mWsOperation;

	/**
	 * Cached input body parts; rebuilt on each call unless isRuntime is true.
	 */
	private PartConfigList mInputBodyParts;

	private PartConfigList mOutputBodyParts;

	/**
	 * Built by the constructor only when the configuration is valid, so it stays null for an
	 * invalid configuration.
	 */
	protected IOperationBindingConfig operationBindingConfig;
	
	/**
	 * Replaced by a new empty list each time buildOutputClass runs and passed to the SOAP array
	 * fix-up through this object; null until the output class is first built.
	 */
	private List soapArrayElements;

	public SoapRequestConfig(RepoAgent repoAgent, 
			XiNode configXiNode, 
			String sharedResourcePath, 
			NamespaceImporter nsImporter,
			WsNamespaceProvider wsnp, 
			SmNamespaceProvider smnp, 
			boolean validate)
	{
		// The superclass parses the configuration node and sets the fields this class reads, such
		// as configParams, mEngineResources and repoAgent.
		super(null, 4,
				repoAgent, configXiNode, sharedResourcePath, nsImporter, wsnp,
				smnp, validate);

		// isValid requires a resolvable binding operation with a named binding and an operation
		// reference, so SingleOperationSpecificConfiguration is only built on a usable operation.
		if (!this.isValid())
			return;

		operationBindingConfig = new SingleOperationSpecificConfiguration(
				mEngineResources,
				this.getBindingOperation(),
				null).getOperationBindingConfig();

	}

	/**
	 * After the superclass reloads the configuration, JMS operations get an _applicationProperties
	 * element added to the input type, the output type and every fault type, using the new
	 * repository node.
	 */
	public void reconfig(XiNode newRepoXiNode)
	{
		super.reconfig(newRepoXiNode);

		// HTTP, HTTPS and unknown schemes leave the built classes unchanged; the helpers repeat
		// this check themselves.
		if ( ! "jms".equals(this.getTransportProtocolScheme()) )
			return;
		
		if (inputClass!=null)
			addInApplicationProperties(this.getTransportProtocolScheme(),
				(MutableType)inputClass.getType(),
				newRepoXiNode, 
				this.repoAgent);
		
		if (outputClass!=null)
			addOutApplicationProperties(this.getTransportProtocolScheme(),
					(MutableType)outputClass.getType(), 
					newRepoXiNode, 
					this.repoAgent);
		
		if (errorClasses!=null && errorClasses.length!=0)
			addOutApplicationPropertiesToElements(this.getTransportProtocolScheme(),
					errorClasses, 
					newRepoXiNode, 
					this.repoAgent);
	}

	/**
	 * Works like addOutApplicationProperties but over an array of fault elements, and uses the
	 * out-message application properties resource, the same one as the output class. One
	 * runTimeContextType instance is filled once and shared by every element it is added to.
	 */
	private static void addOutApplicationPropertiesToElements(String scheme,
			SmElement[] elements, XiNode sharedResourceXiNode, RepoAgent repoAgent)
	{
		if ( ! "jms".equals(scheme) )
			return;
		
	    // The schema and type are created before the configuration lookups, so any early return
	    // below simply discards them.
	    SmFactory sf = SmFactory.newInstance();
	    MutableSchema runTimeCtxSchema = sf.createMutableSchema();
        runTimeCtxSchema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
        MutableType st = MutableSupport.createType(runTimeCtxSchema,
                "runTimeContextType");
		
		XiNode sharedChannels = XiChild.getChild(sharedResourceXiNode, ExpandedName.makeName("sharedChannels"));
		if (sharedChannels==null)
			return;
		
		XiNode jmsChannel = XiChild.getChild(sharedChannels, ExpandedName.makeName("jmsChannel"));
		if (jmsChannel==null)
			return;
		
		// The value is a repository name of a shared application properties resource, resolved
		// later through the RepoAgent.
		String appPropName = XiChild.getString( jmsChannel, QN_JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE );
		
		if (appPropName==null || appPropName.length()==0)
			return;
		
		// A failed load adds nothing. A resource without an application properties table still
		// returns true, which adds an element with an empty type.
		if (!addApplicationPropertiesFromRepo(st, appPropName, repoAgent))
			return;
		
		// The cast assumes each fault element's type is mutable; every element gets the same
		// required _applicationProperties element.
		for (int i=0;i<elements.length;i++)
		{
	        MutableSupport.addRequiredElement(
	        		(MutableType)elements[i].getType(),
	                MutableSupport.createElement(runTimeCtxSchema,
	                        "_applicationProperties", st));
		}
	}

    @Override
    protected SmElement buildInputClass()
    {
    	// Passed straight to getInputForOperation as its last argument.
    	boolean broker = true;

    	// Stores the header parts in the inherited inputHeaders field as a side effect;
    	// getInputBodyParts is then built against the headers.
    	inputHeaders = PartConfigList.createFromHeaders(this
    			.getBindingOperation(), true);
    	String schemaNamespace = this.getSchemaNamespace(WsMessageKind.INPUT);
    	SmElement classElement = Wsdl2SchemaHelper.INSTANCE
    			.getInputForOperation(this.getBindingOperation(),
    					schemaNamespace, getInputBodyParts(), inputHeaders,
    					mapPartName2Types_For_Input, null, broker);
    	// The HashSet starts empty on each build.
    	Wsdl2SchemaHelper.INSTANCE.fixSoapArrayWildcards(this.mEngineResources,
    			classElement, new HashSet());

    	// The input class gets the optional _configData run-time context; the output class built
    	// below does not.
    	addOptionalRunTimeContext(classElement);

    	return classElement;

    }

    /**
     * A null class element is returned unchanged. Otherwise the element's type, which must be
     * mutable, gets a _configData element whose fields depend on the current transport scheme.
     */
    private SmElement addOptionalRunTimeContext(SmElement classElement)
    {
    	if (classElement!=null)
    	{
	        MutableSupport.addOptionalElement(
	        		(MutableType)classElement.getType(),
	        		getSendReceiveRunTimeCtxClass(getTransportProtocolScheme()));
    	}
    	
    	return classElement;
    }

    @Override
    protected SmElement buildOutputClass()
    {
    	// Reset before fixSoapArrayWildcards receives this object, so each build starts from an
    	// empty list.
    	soapArrayElements = new ArrayList();
    	this.outputHeaders = PartConfigList.createFromHeaders(this
    			.getBindingOperation(), false);
    	String schemaNamespace = this.getSchemaNamespace(WsMessageKind.OUTPUT);
    	SmElement classElement = Wsdl2SchemaHelper.INSTANCE
    			.getOutputForOperation(this.getBindingOperation(),
    					schemaNamespace, getOutputBodyParts(), outputHeaders,
    					mapPartName2Types_For_Output, getFilePolicyReader());
    	Wsdl2SchemaHelper.INSTANCE.fixSoapArrayWildcards(this.mEngineResources,
    			classElement, new HashSet(),this);

    	return classElement;
    }

	public int getTimeout()
	{
		// Reads the integer "timeout" child of configParams; what XiDataHelper returns when it is
		// absent is decided there.
		return XiDataHelper.getInt(configParams, "timeout");
	}

	@Override
    protected SmElement[] buildErrorClasses()
    {
    	String schemaNamespace = this.getSchemaNamespace(WsMessageKind.FAULT);
    	// Fault elements are placed in the namespace chosen for WsMessageKind.FAULT.
    	return Wsdl2SchemaHelper.INSTANCE.getFaultsForOperation(this
    			.getBindingOperation(), schemaNamespace);
    }

    public boolean isSoapEncoding()
    {
		// Always false, whatever use or encodingStyle the WSDL binding declares.
		return false;
    }

    public String getEffectiveBodyEncodingNamespace(WsMessageKind messageKind)
    {
    	WsSoapBody wsSoapBody = this.getWsSoapBody(messageKind);
    	String soapNamespace = null;

    	if (wsSoapBody != null)
    	{
    		soapNamespace = wsSoapBody.getNamespace();
    	}
        
    	if (soapNamespace == null)
    	{
    		// if the body has no namespace set, it is set to the wsdl
            // namespace, or to a placeholder namespace when the policy is set
            if (Policy.isSet("com.tibco.plugin.soap.processors.useSchemaNamespaceForMissingNamespace"))
            {
            	soapNamespace = "http://missing-namespace/";
            }
            else
            {
            	soapNamespace = this.getWsdlNamespace();
            }
    	}
        return soapNamespace;
    }

    /**
     * The operation-level soap:operation style wins over the binding-level soap:binding style.
     * When neither gives a style, the operation counts as document style.
     */
    public boolean isDocumentStyleOperation()
    {

    	// there is no direct "isDocumentLiteral()". This seems to be the best
        // way to determine it
        // Default to document style.
    	WsSoapOperation wsSoapOp = SoapBindingHelper
    			.getSoapOperation(getBindingOperation());
    	if (wsSoapOp != null && wsSoapOp.getStyle() != null)
    	{
    		return wsSoapOp.getStyle() == WsSoapStyle.DOCUMENT;
    	}

        // we need the wsSoapBinding for determining the style
    	WsSoapBinding wsSoapBinding = SoapBindingHelper
    			.getSoapBindingFor(getWsBinding());
    	if (wsSoapBinding != null)
    	{
    		// A binding-level style of null compares unequal to DOCUMENT, so this returns false,
    		// unlike the final default of true.
    		return wsSoapBinding.getStyle() == WsSoapStyle.DOCUMENT;
    	}

        return true;
    }

    /**
     * The service is looked up by the local part of getName() within the WSDL namespace. The port
     * is then qualified with the service's namespace URI and the configured port name. The result
     * is null when the namespace, the service or the port name is missing.
     */
    public WsPort getWsPort()
    {
    	WsNamespace namespace = this.getWsNamespace();
    	if (namespace == null)
    	{
    		return null;
    	}

    	WsService wsService = WsNamespaceHelper.getService(namespace, getName().getLocalName());
    	if (wsService == null || this.wsPortName==null)
    	{
    		return null;
    	}
    	
    	WsPort wsPort = wsService.getPort(com.tibco.xml.data.primitive.ExpandedName.makeName(
    			wsService.getName().getNamespaceURI(),this.wsPortName));
        return wsPort;
    }

    public WsBinding getWsBinding()
    {
    	// Each call walks namespace → service → port again; nothing here is cached.
    	WsPort wsPort = this.getWsPort();
    	if (wsPort != null)
    		return wsPort.getBinding();
        return null;
    }

    public WsPortType getWsPortType()
    {
    	WsBinding wsBinding = this.getWsBinding();
    	if (wsBinding != null)
    		return wsBinding.getPortType();
        return null;
    }

	/**
	 * When the port type can't be found, the previous mWsOperation is returned unchanged; it is
	 * not cleared. The operation name is qualified with the port type's namespace URI.
	 */
	public WsOperation getWsOperation()
	{		
    	if ((mWsOperation == null) || !isRuntime)
    	{
	    	WsPortType wsPortType = this.getWsPortType();
	    	if (wsPortType != null)
	    	{
	    		mWsOperation = wsPortType.getOperation(com.tibco.xml.data.primitive.ExpandedName.makeName(
	        			wsPortType.getName().getNamespaceURI(),this.wsOperationName));
	    	}
        }
		return mWsOperation;
	}

    public String getSoapVersion()
    {
    	if ((mSoapVersion == null) || !isRuntime)
    	{
			// Dereferences the binding operation directly, so it needs a configuration for which
			// getBindingOperation is non-null.
			mSoapVersion = this.getBindingOperation().getSoapVersion();
    	}
    	return mSoapVersion;		
    }
    
    /**
     * Unlike getWsOperation, a failed lookup resets the cached bindingOperation to null. Outside
     * runtime, getWsBinding and getWsOperation each repeat the full port lookup on every call.
     */
    public BindingOperation getBindingOperation()
    {
    	if ((bindingOperation == null) || !isRuntime)
    	{
	    	if ((this.getWsBinding() != null) && (this.getWsOperation() != null))
	    	{
	    		bindingOperation = new BindingOperation(this.getWsBinding(),
	                        this.getWsOperation());
	    	}
	    	else
	    	{
	    		bindingOperation = null;
	    	}
    	}

        return bindingOperation;
    }

    public WsOperationReference getWsOperationReference()
    {
		// Gives the binding's operation element, which getWsSoapBody, getWsSoapOperation and the
		// JMS operation binding read their extensions from.
		return SoapBindingHelper.getOperationReference(getBindingOperation());
	}

    public WsSoapOperation getWsSoapOperation()
    {
		// SOAP 1.1 and 1.2 operation extensions are looked up in different ways: the 1.1 one from
		// the binding operation, the 1.2 one from the operation reference.
		if (ConfigUtils.isSoap11(this))
			return SoapBindingHelper.getSoapOperation(getBindingOperation());
		else
			return SoapBindingHelper.getSoap12OperationFor(getWsOperationReference());
	}

    public WsSoapBody getWsSoapBody(WsMessageKind messageKind)
    {
    	WsSoapBody wsSoapBody = null;
    	WsOperationReference operationReference = this
    			.getWsOperationReference();
    	if (operationReference == null)
    	{
    		return null;
    	}

    	// Any kind other than INPUT, including FAULT, uses the bound output message.
    	WsOperationMessageReference wsOperationMessageReference = messageKind == WsMessageKind.INPUT ? SoapBindingHelper
    			.getBoundInputMessageFor(operationReference)
    			: SoapBindingHelper.getBoundOutputMessageFor(operationReference);

        if (wsOperationMessageReference != null)
        	wsSoapBody = WsSoapBody.getFrom(wsOperationMessageReference);

        return wsSoapBody;
    }

    public WsSoapAddress getWsSoapAddress()
    {
	    WsPort wsPort = this.getWsPort();
		if (wsPort == null)
		{
			return null;
		}
		WsSoapAddress wsSoapAddr = null;
		BindingOperation bindingOperation = this.getBindingOperation();
		if (bindingOperation == null)
		{
			return null;
		}
        // Reads the version from a freshly resolved binding operation rather than the mSoapVersion
        // cache. A null or empty version counts as "SOAP 1.1"; any other string, such as "SOAP
        // 1.2", reads the SOAP 1.2 address extension.
        String soapVersion = bindingOperation.getSoapVersion();
        if (soapVersion == null || soapVersion.length() <= 0)
        {
            soapVersion = "SOAP 1.1";
        }

		if ("SOAP 1.1".equals(soapVersion))
		{
            wsSoapAddr = WsSoapAddress.getFrom(wsPort);
        }
		else
		{
            wsSoapAddr = WsSoapAddress_12.getFrom(wsPort);
        }
		return wsSoapAddr;
	}

    @Override
    protected void buildAttachmentsModel()
    {
    	// Input and output each build and store their own map of part name to MIME types.
    	addAttachmentDetails(WsMessageKind.INPUT);
    	addAttachmentDetails(WsMessageKind.OUTPUT);

        return;
    }

    /**
     * Reads attachment bindings from the configuration (not the WSDL) under the child named by
     * start. Each binding child must carry a non-empty part and type, and types are grouped per
     * part in order of appearance. For example, two bindings for part "doc" with types "image/png"
     * and "application/pdf" give {"doc": ["image/png", "application/pdf"]}.
     */
    protected void buildAttachmentsModelFor( String start,
    										 HashMap attachmentSpec)
    {
    	XiNode operations = SingleOpXiUtils.getChild(configParams, start);

    	if (operations == null)
    	{
    		return;
    	}

    	Iterator iterator = XiChild.getIterator(operations,ExpandedName.makeName("binding"));
		if (iterator == null)
		{
			return;
		}

		while(iterator.hasNext()){
			XiNode binding = (XiNode)iterator.next();

    	    if (binding == null)
    	    {
    		    continue;
    	    }

    	    String part = XiChild.getString(binding,ExpandedName.makeName("part"));
    	    if (part == null || part.equals(""))
    	    {
    		    continue;
    	    }

    	    String type = XiChild.getString(binding,ExpandedName.makeName("type"));
    	    if (type == null || type.equals(""))
    	    {
    		    continue;
    	    }

	        // The map is raw; each value is expected to be a Vector created here or by the same
	        // grouping logic.
	        Vector vec = (Vector)attachmentSpec.get(part);

    	    if (vec == null)
    	    {
	    	    Vector attachments = new Vector();

	    	    attachments.add(type);
	    	    attachmentSpec.put(part, attachments);
	        }
	        else
	        {
	    	    vec.add(type);
	        }
	    }
    }

    /**
     * Resolves the operation's qualified name and records the WSDL location, port, operation and
     * component type. A null or empty name, or one ending in ":" (a prefix without a local part),
     * leaves every field untouched.
     */
    protected void setQName(int wsComponentType, String wsdlFileName, String qNameStr,
			String wsdlPortName, String wsdlOperationName)
    {
		if ((qNameStr == null) || (qNameStr.length() == 0)
				|| qNameStr.endsWith(":"))
		{
			return;
		}
		
        try
        {
            // When resolution fails, the stack trace is printed and the method goes on with
            // whatever name was set before.
            setName(mEngineResources.getResourceResolver().resolveQName( qNameStr ));
        }
        catch (ResolverException e1)
        {
            e1.printStackTrace();
        }
    	
		if (getName()!=null)
		{
			wsdlNamespace = getName().getNamespaceURI();
		}

		this.wsdlLocation = wsdlFileName;
		// The port and operation names must be assigned before getWsPortType below, because the
		// port lookup reads wsPortName.
		this.wsPortName = wsdlPortName;
		this.wsOperationName = wsdlOperationName;
		this.wsComponentType = wsComponentType;

		if (getWsPortType()!=null)
			portTypeName = getWsPortType().getName();

		// The description comes from the configuration's "Description" child every time a name is
		// set.
		setDescription(SingleOpXiUtils.getString(configParams,"Description"));
	}

    /**
     * Builds the part-to-MIME-type map for one message direction from the WSDL
     * mime:multipartRelated extension of the bound message, then stores it as the input or output
     * attachment details.
     */
    private void addAttachmentDetails(WsMessageKind msgType)
    {
    	HashMap attachmentSpec = new HashMap();

    	BindingOperation bindingOperation = getBindingOperation(); 
		// Checked after resolving the binding operation, so bindingOperation is known to be
		// non-null below.
		if (!isValid())
			return;

    	WsBinding binding = bindingOperation.getBinding();

        // The operation is looked up again on the binding by the abstract operation's local name,
        // qualified with the binding's namespace URI.
        WsOperation operation = binding.getOperation(com.tibco.xml.data.primitive.ExpandedName.makeName(
    			binding.getName().getNamespaceURI(), 
    			this.getAbstractOperation().getName().getLocalName()));
                
        Iterator iterator = operation.getMessages();
		WsOperationMessageReference msg = null;

		// If no message matches the requested kind, no attachment details are built for it.
		while (iterator.hasNext())
		{
			msg = (WsOperationMessageReference) iterator.next();

			// Check for null to add required handling
			if ((msg != null) && (msg.getMessageKind() == msgType))
			{
				break;
			}
		}

		// After the loop, msg holds the last message when none matched, so the kind is checked
		// again.
		if ((msg == null) || (msg.getMessageKind() != msgType))
		{
			return;
		}

		ExpandedName ex1 = com.tibco.xml.data.primitive.ExpandedName
				.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "multipartRelated");
		WsMimeMultipartRelated mul = (WsMimeMultipartRelated) msg.getExtensionElement(ex1);

		Object partname = null;

        ExpandedName soapBody = com.tibco.xml.data.primitive.ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/","body");

		// A message without multipartRelated produces no attachment details at all; the setter is
		// not called.
		if (mul == null)
		{
			return;
		}

		iterator = mul.getParts();

		while(iterator.hasNext()){
			WsMimePart part = (WsMimePart)iterator.next();

			// if part has soap extension don't process
			WsSoapBody p = (WsSoapBody) part
					.getExtensionElement(soapBody);
			// A MIME part carrying soap:body is the SOAP envelope itself, not an attachment, so it
			// is left out of the map.
			if (p != null)
			{
				continue;
			}

            ExpandedName mime = com.tibco.xml.data.primitive.ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/","content");
			WsMimeContent pt = (WsMimeContent) part.getExtensionElement(mime);

			// Parts without a mime:content element are ignored. Several mime:content parts for the
			// same body part name add to one Vector, in order.
			if (pt != null)
			{
			    String bodypartname = pt.getPart();
				String type  = pt.getType();
				Vector vec = (Vector)attachmentSpec.get(bodypartname);

				if (vec == null)
				{
					Vector attachments = new Vector();

					attachments.add(type);
					attachmentSpec.put(bodypartname, attachments);
				}
				else
				{
					vec.add(type);
				}
			}
		}

		// Any kind other than INPUT is stored as output details.
		if (msgType == WsMessageKind.INPUT)
		{
			setInputAttachmentDetails(attachmentSpec);
		}
		else
		{
			setOutputAttachmentDetails(attachmentSpec);
		}
    }

    public boolean hasHttpEndpoint()
    {
		WsPort wsPort = this.getWsPort();
		if (wsPort == null)
		{
			return false;
		}
		// False when the port can't be resolved.
		return SoapBindingHelper.hasHttpLocation(wsPort);
	}

	/**
	 * Valid means that a binding operation resolves, its binding has a name, the superclass checks
	 * pass and an operation reference exists. The constructor and addAttachmentDetails both rely
	 * on this.
	 */
	public boolean isValid()
	{
    	BindingOperation bindingOperation = getBindingOperation();
		if (bindingOperation==null)
		{
			return false;
		}

		WsBinding binding = bindingOperation.getBinding();
		if (binding==null || binding.getName()==null)
		{
			return false;
		}

		// The superclass check runs only after the binding checks have passed; the operation
		// reference is looked up only when the superclass check succeeds.
		boolean valid = super.isValid()
				&& this.getWsOperationReference() != null;

        return valid;
    }

    /*
     * JMS stuff
     */

    public JmsPortAddress getBaseJmsAddress()
    {
		// The JMS address effective for the port as declared in the WSDL, before any configuration
		// overrides; null when the port can't be resolved.
		WsPort wsPort = this.getWsPort();

    	if (wsPort == null)
		{
			return null;
		}

		return JmsBindingHelper.getEffectiveAddress(wsPort);
	}

    @Override
	public String getJmsMessageType()
    {
    	// A message type set in the configuration wins; only a null value falls back to the WSDL
    	// binding.
    	String result = super.getJmsMessageType();
    	if (result == null)
    		return getJmsMessageTypeFromWSDL();
    	else
    		return result;
    }
    
    public String getJmsMessageTypeFromWSDL()
    {
		WsPort wsPort = this.getWsPort();
		if (wsPort == null)
		{
			return null;
		}

		// The binding operation is looked up by the name held in operationBindingConfig, so this
		// needs the constructor to have built it.
		return JmsBindingHelper.getEffectiveMessageType(wsPort.getBinding()
				.getOperation(operationBindingConfig.getName()));
    }
 
    public boolean needValidateJndiSecurityContext()
    {
        String val = SingleOpXiUtils.getStringOnPath(configParams,"sharedChannels/jmsChannel/JMSNamingValidateSecurityContext");

        // Boolean.valueOf gives true only for "true" in any letter case; a missing value gives
        // false.
        return Boolean.valueOf(val);
    }

    /** The location of the port's SOAP address when the port is a JMS one ("jms:...?jndiURL=...&..."), else null. */
    public String getJmsAddressLocation() {
        // Only ports with a JMS location return a location, taken from the port's SOAP address
        // extension; HTTP ports give null.
        return hasJmsEndpoint() && getWsSoapAddress() != null ? getWsSoapAddress().getLocation() : null;
    }

    @Override
    public JmsPortAddress getJmsAddress()
	{
		// First we get what is associated with wsdl position
		JmsPortAddress baseAddress = getBaseJmsAddress();
		// Without a JMS address in the WSDL there is nothing to override, so the configuration is
		// not consulted.
		if (baseAddress == null)
		{
			return null;
		}

		// the target destination is taken from the configuration
		String targetDestination = SingleOpXiUtils.getStringOnPath(configParams,
				"sharedChannels/jmsChannel/JMSTo");

		// Soft references
		SoftJmsPortAddress address = new SoftJmsPortAddress(baseAddress);
		// The target keeps the WSDL target's other settings and only takes its value from the
		// configured JMSTo destination.
		SoftJmsAddressType target = new SoftJmsAddressType(baseAddress
				.getTargetAddress());
		target.setValue(targetDestination);
		address.setTargetAddress(target);

		// The JNDI context comes from getJndiContext, so it follows the shared-channel or
		// per-channel rules there.
		JndiContext jndi = getJndiContext();
		address.setJndiContext(jndi);

		return address;
	}

	public JmsOperationBinding getJmsOperationBinding()
	{
		// Resolved from the binding's operation reference; see getWsOperationReference.
		return JmsBindingHelper
				.getEffectiveOperationBinding(getWsOperationReference());
	}

	public JndiContext getBaseJndiContext()
	{
		WsPort wsPort = this.getWsPort();
		if (wsPort == null)
		{
			return null;
		}
		// The JNDI context declared on the WSDL port; getJndiContext uses it as a starting point.
		return JmsBindingHelper.getEffectiveJndiContext(wsPort);
	}

	
    /**
     * Starts from the WSDL port's JNDI context. With a shared JMS channel and a connection
     * reference, the context is replaced by the shared resource's naming entries, dropping the
     * WSDL values. Without a shared channel, the configured NamingProperty entries are applied
     * first, then the factory, URL, principal and credentials from jmsChannel. The explicit
     * channel fields therefore override any NamingProperty of the same name.
     */
    public JndiContext getJndiContext()
    {
    	JndiContext jndi = getBaseJndiContext();
		
    	SoftJndiContext serviceSpecificJndi = new SoftJndiContext(jndi);
    	
    	if (this.isSharedJmsChannel())
    	{
    		try {
				String jmsConnRefStr = XiChild.getString(this.configParams, JMSDataConstants.JMS_CONNECTION_REFERENCE);
				if (jmsConnRefStr!=null && jmsConnRefStr.length()>0)
				{
					JMSConnectionConfiguration config = JMSConnectionConfigurationFactory
							.create(true, jmsConnRefStr, this.repoAgent, false);

				    	Hashtable namingEntries = config.getNamingEntries();

				    	serviceSpecificJndi = new SoftJndiContext(namingEntries);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	else
    	{
		
	    	// Note that getOrAddJndiPropertiesNode, called by this check and the next line,
	    	// creates sharedChannels, the channel node and NamingProperties in configParams when
	    	// they are missing.
	    	if (this.hasJndiPropertiesConfiguration())
	    	{
		    	XiNode jndiProperties = this.getOrAddJndiPropertiesNode();
		    	Iterator it = XiChild.getIterator(jndiProperties, ExpandedName.makeName("NamingProperty"));
		    	Pair namingPropertyConfig = null;
				while(it.hasNext()) {
				    // Entries that aren't NamingProperty nodes, or whose value can't be converted,
				    // come back null and are skipped.
				    namingPropertyConfig = parseJndiPropertyConfiguration((XiNode)it.next());
				    if (namingPropertyConfig != null) {
				        serviceSpecificJndi.setProperty(
				                (String) namingPropertyConfig.getFirst(),
				                namingPropertyConfig.getSecond());
				    }
				}
	    	}
	    	
	    	// The factory and URL are set whatever the configured value; the principal and
	    	// credentials below are set only when non-empty.
	    	serviceSpecificJndi.setProperty("java.naming.factory.initial", 
	    			getStringOnPath("sharedChannels/jmsChannel/NamingInitialContextFactory"));
	    	serviceSpecificJndi.setProperty("java.naming.provider.url", 
	    			getStringOnPath("sharedChannels/jmsChannel/NamingURL"));
	    	
	    	String value = getStringOnPath("sharedChannels/jmsChannel/NamingPrincipal");
	    	if (value!=null && value.length()>0)
	    		serviceSpecificJndi.setProperty("java.naming.security.principal", value);
	    	
	    	value = getPasswordOnPath("sharedChannels/jmsChannel/NamingCredential");
	    	if (value!=null && value.length()>0)
	    		serviceSpecificJndi.setProperty("java.naming.security.credentials", value);
    	}
        
        return serviceSpecificJndi;
    }

	public String getJmsUserName()
	{
    	// With a shared channel and a connection reference, the user name comes from the shared
    	// connection resource. A missing reference or a failed load falls through to the
    	// JMSUserName field.
    	if (this.isSharedJmsChannel())
    	{
    		try {
				String jmsConnRefStr = XiChild.getString(this.configParams, JMSDataConstants.JMS_CONNECTION_REFERENCE);
				if (jmsConnRefStr!=null && jmsConnRefStr.length()>0)
				{
					JMSConnectionConfiguration config = JMSConnectionConfigurationFactory
							.create(  this.isJmsQueue(), jmsConnRefStr, this.repoAgent, false);
			    	return config.getUsername();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	    	
		return SingleOpXiUtils.getStringOnPath(configParams,"sharedChannels/jmsChannel/JMSUserName");
	}

    public String getJmsPassword()
    {
    	// The same lookup as getJmsUserName, with JMSPassword read through getPasswordOnPath as
    	// the fallback.
    	if (this.isSharedJmsChannel())
    	{
    		try {
				String jmsConnRefStr = XiChild.getString(this.configParams, JMSDataConstants.JMS_CONNECTION_REFERENCE);
				if (jmsConnRefStr!=null && jmsConnRefStr.length()>0)
				{
					JMSConnectionConfiguration config = JMSConnectionConfigurationFactory
							.create(  this.isJmsQueue(), jmsConnRefStr, this.repoAgent, false);
			    	return config.getPassword();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return SingleOpXiUtils.getPasswordOnPath(configParams, "sharedChannels/jmsChannel/JMSPassword");
    }

    @Override
    public JndiContext updateContextWithJmsSSLInfo(JndiContext jndiContext) throws Exception
    {
    	// SSL settings are applied only when useSsl is "true" and the configuration holds the JMS
    	// SSL element. Otherwise the given context is returned as it is.
    	if (isJndiConnectionSSL()==false)
    		return jndiContext;
    	
    	XiNode jmsElem = XiChild.getChild(configParams,JMSSSLUtils.JMS_SSL_EN);
    	if (jmsElem==null)
    		return jndiContext;

    	// A new SoftJndiContext is built from the given one and gets every property that
    	// setTIBSSLParams put into props.
    	SoftJndiContext serviceSpecificJndi = new SoftJndiContext(jndiContext);
    	Hashtable props = new Hashtable();
    	
    	JMSSSLUtils.setTIBSSLParams(jmsElem, props, this.repoAgent);
    	
    	Enumeration propKeys = props.keys();
    	
    	while (propKeys.hasMoreElements())
    	{
    		String key = (String)propKeys.nextElement();
        	serviceSpecificJndi.setProperty(key,props.get(key));
    	}
        
    	return serviceSpecificJndi;
    }
    
    public String getJmsConnectionFactory()
    {
    	// For a shared channel, the queue or topic factory name is chosen by isJmsQueue, which
    	// looks at the input message. On failure or with no reference, it falls back to the
    	// ConnectionFactory field.
    	if (this.isSharedJmsChannel())
    	{
    		try {
				String jmsConnRefStr = XiChild.getString(this.configParams, JMSDataConstants.JMS_CONNECTION_REFERENCE);
				if (jmsConnRefStr!=null && jmsConnRefStr.length()>0)
				{
					JMSConnectionConfiguration config = JMSConnectionConfigurationFactory
							.create(  this.isJmsQueue(), jmsConnRefStr, this.repoAgent, false);
					
					boolean isQueue = this.isJmsQueue();
					
					if (isQueue){	
						return config.getQueueFac();
					}				
					else{
						return config.getTopicFac();					
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return SingleOpXiUtils.getStringOnPath(this.configParams,
				"sharedChannels/jmsChannel/ConnectionFactory");
    }
    
    @Override
    public String getJmsConnFactorySSLPassword()
    {
		return SingleOpXiUtils.getPasswordOnPath(this.configParams,
				"sharedChannels/jmsChannel/ConnectionFactorySSLPassword");
    }
    
    @Override
    public boolean isJndiConnectionSSL()
    {
    	// Case-insensitive: "TRUE" or "True" also enable SSL; a missing value disables it.
    	String val = SingleOpXiUtils.getStringOnPath(configParams,"useSsl");

    	if (val!=null && val.toLowerCase().equals("true"))
    		return true;
    		
        return false;
    }

    public boolean hasJmsEndpoint()
    {
		WsPort wsPort = this.getWsPort();
		if (wsPort == null)
		{
			return false;
		}
		// False when the port can't be resolved.
		return JmsBindingHelper.hasJmsLocation(wsPort);
	}
    public String getTransportProtocolScheme()
    {
    	if (this.hasJmsEndpoint())
    		return "jms";
    	else if (this.hasHttpEndpoint() && this.getWsSoapAddress()!=null)
    	{
    		String location = this.getWsSoapAddress().getLocation();
    		if (LocationUtils.isHttp(location))
    			return "http";
    		else if (LocationUtils.isHttps(location))
    			return "https";
    	}
    	
    	return "unknown";
    }
    
    /*
     * JndiContext updation helper functions 
     */
    
    /**
     * Builds a NamingProperty configuration node from name, type and value.
     */
    public XiNode makeJndiPropertyConfiguration(String propName, String propType, String propValue)
    {
    	// Produces the same child names that parseJndiPropertyConfiguration reads back.
    	XiNode configNode = XiDataHelper.create("NamingProperty");
    	XiDataHelper.setString(configNode, "NamingPropertyName", propName);
    	XiDataHelper.setString(configNode, "NamingPropertyType", propType);
    	XiDataHelper.setString(configNode, "NamingPropertyValue", propValue);
    	return configNode;
    }
    /**
     * Only nodes named NamingProperty with no namespace are accepted. The name, type and value are
     * turned into a pair by PropertyUtils, and any exception there gives null instead of a pair.
     */
    protected Pair parseJndiPropertyConfiguration(XiNode propertyNode)
    {       
    	if (propertyNode.getName()==null || 
    			!propertyNode.getName().equals(
    					ExpandedName.makeName("NamingProperty")))
    		return null;
    	String propName = XiDataHelper.getString(propertyNode, "NamingPropertyName");
    	String propValue = XiDataHelper.getString(propertyNode, "NamingPropertyValue");
    	String propType = XiDataHelper.getString(propertyNode, "NamingPropertyType");
    	Pair namingPropertyConfiguration = null;

    	try {
			namingPropertyConfiguration = PropertyUtils.makePropertyPair(propName, propType, propValue);
		} catch (Exception e) {
			return null;
		}
		return namingPropertyConfiguration;
    }
    /**
     * A query with side effects: through getOrAddJndiPropertiesNode it can add missing
     * configuration nodes before counting children. It gives false for HTTP endpoints, where that
     * node is null.
     */
    public boolean hasJndiPropertiesConfiguration()
    {
    	XiNode namingPropertiesNode = this.getOrAddJndiPropertiesNode();
    	if (namingPropertiesNode!=null && 
    			XiChild.getChildCount(namingPropertiesNode)>0)
    		return true;
    	else
    		return false;
    }
	private boolean isSharedJmsChannel() {

		// Defaults to false when shareJms is absent, so per-channel settings are used unless
		// sharing is enabled explicitly.
		return SingleOpXiUtils.getBooleanOnPath(this.configParams, "sharedChannels/jmsChannel/shareJms", false );
	}
    /**
     * Looks through every direct child of the given node for one whose NamingPropertyName equals
     * configName; the first match returns true.
     */
    public boolean hasJndiPropertyConfiguration(XiNode xiNode, String configName)
    {
    	Iterator it = XiChild.getIterator(xiNode);
    	while(it.hasNext())
    	{
    		String propName = XiDataHelper.getString((XiNode)it.next(), "NamingPropertyName");
        	if (propName != null && propName.equals(configName))
        		return true;
    	}
    		
    	return false;
    }
    public XiNode getOrAddJndiPropertiesNode()
    {
    	XiNode channelNode = this.getOrAddTransportConfigNode();	    		
    	// HTTP endpoints have no JNDI naming properties, so null is returned even though the
    	// channel node exists.
    	if (channelNode==null || this.hasHttpEndpoint())
    		return null;
		XiNode jndiProperties = null;
		String propertiesStr = "NamingProperties";
		// The NamingProperties node is created and attached on first use, so later calls find the
		// same node.
		if (!XiDataHelper.isSet(channelNode, propertiesStr))
		{
			jndiProperties = XiDataHelper.create(propertiesStr);
			XiDataHelper.setComplex(channelNode, jndiProperties);
		}
		else
		{
			jndiProperties = XiDataHelper.getComplex(channelNode, propertiesStr);
		}
		return jndiProperties;
    }
    /**
     * Returns the channel node for the current endpoint, creating sharedChannels and the channel
     * node when absent. HTTP is checked before JMS here.
     */
    public XiNode getOrAddTransportConfigNode()
    {
    	XiNode sharedChannelNode = null;
    	String channelStr = "sharedChannels";
		if (!XiDataHelper.isSet(this.configParams, channelStr))
		{
			sharedChannelNode = XiDataHelper.create(channelStr);
			XiDataHelper.setComplex(this.configParams, sharedChannelNode);
		}
		else
		{
			sharedChannelNode = XiDataHelper.getComplex(this.configParams, channelStr);
		}
    	XiNode channelNode = null;						    		
		if (this.hasHttpEndpoint())
			channelStr = "httpChannel";
		else if (this.hasJmsEndpoint())
			channelStr = "jmsChannel";
		else
			return null;
    	
		if (!XiDataHelper.isSet(sharedChannelNode, channelStr))
		{
			channelNode = XiDataHelper.create(channelStr);
			XiDataHelper.setComplex(sharedChannelNode, channelNode);
		}
		else
		{
			channelNode = XiDataHelper.getComplex(sharedChannelNode, channelStr);
		}
		return channelNode;
    }
    
	/**
	 * Builds the optional "_configData" run time context element: endpointURL and host
	 * for non-JMS transports, JMS destinations, priority and expiration for JMS,
	 * and soapAction and timeout for all.
	 */
	public SmElement getSendReceiveRunTimeCtxClass(String scheme)
	{	
	    SmFactory sf = SmFactory.newInstance();
	    MutableSchema schema = sf.createMutableSchema();
	    
        schema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
        MutableType st = MutableSupport.createType(schema, 
        		"runTimeContextType");
        // Only "jms" is tested, so "http", "https" and "unknown" all get endpointURL and host.
        if (!"jms".equals(scheme))
        {
	        MutableSupport.addOptionalLocalElement(st,
	        		"endpointURL", XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(st,
	        		"host", XSDL.STRING);
        }
        else
        {
	        MutableSupport.addOptionalLocalElement(st,
	        		"JMSTargetDestination", XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(st,
	        		"JMSReplyDestination", XSDL.STRING);
	        MutableSupport.addOptionalLocalElement(st,
	        		"JMSPriority", XSDL.POSITIVE_INTEGER);
	        MutableSupport.addOptionalLocalElement(st,
	        		"JMSExpiration", XSDL.LONG);
	    }	        
        MutableSupport.addOptionalLocalElement(st,
        		"soapAction", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(st,
        		"timeout", XSDL.INT);

	    // Each call creates a new schema and type, so separate calls never share element
	    // instances.
	    return MutableSupport.createElement(schema, "_configData", st);        
	}

	/**
	 * The input-side counterpart of addOutApplicationProperties, reading the in-message
	 * application properties resource named in jmsChannel. The element is added as required, so
	 * the input must carry the properties once it is present.
	 */
	private static void addInApplicationProperties(String transport,
			MutableType type, XiNode xiNode,  RepoAgent repoAgent)
	{
		if ( ! "jms".equals(transport) )
			return;

	    SmFactory sf = SmFactory.newInstance();
	    MutableSchema runTimeCtxSchema = sf.createMutableSchema();
        runTimeCtxSchema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
        MutableType st = MutableSupport.createType(runTimeCtxSchema,
                "runTimeContextType");
        
		XiNode sharedChannels = XiChild.getChild(xiNode, ExpandedName.makeName("sharedChannels"));
		if (sharedChannels==null)
			return;
		
		XiNode jmsChannel = XiChild.getChild(sharedChannels, ExpandedName.makeName("jmsChannel"));
		if (jmsChannel==null)
			return;
		
		String appPropName = XiChild.getString( jmsChannel, QN_JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE );
		
		if (appPropName==null || appPropName.length()==0)
			return;
		
		if (!addApplicationPropertiesFromRepo(st, appPropName,repoAgent))
			return;
	    
        // Added only after the resource has loaded; a failed load leaves the type unchanged.
        MutableSupport.addRequiredElement(
        		type,
                MutableSupport.createElement(runTimeCtxSchema,
                        "_applicationProperties", st));
	}

	private static void addOutApplicationProperties(String transport,
			MutableType type, XiNode xiNode,  RepoAgent repoAgent)
	{
		if ( ! "jms".equals(transport) )
			return;

	    SmFactory sf = SmFactory.newInstance();
	    MutableSchema runTimeCtxSchema = sf.createMutableSchema();
        runTimeCtxSchema.setNamespace("http://tibco.com/namespaces/tnt/plugins/soap");
        MutableType st = MutableSupport.createType(runTimeCtxSchema,
                "runTimeContextType");
		
		XiNode sharedChannels = XiChild.getChild(xiNode, ExpandedName.makeName("sharedChannels"));
		if (sharedChannels==null)
			return;
		
		XiNode jmsChannel = XiChild.getChild(sharedChannels, ExpandedName.makeName("jmsChannel"));
		if (jmsChannel==null)
			return;
		
		String appPropName = XiChild.getString( jmsChannel, QN_JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE );
		
		if (appPropName==null || appPropName.length()==0)
			return;
		
		if (!addApplicationPropertiesFromRepo(st, appPropName, repoAgent))
			return;
	    
        // The output type gets the element as required, like the input type.
        MutableSupport.addRequiredElement(
        		type,
                MutableSupport.createElement(runTimeCtxSchema,
                        "_applicationProperties", st));
	}
	
	/** False when the resource can't be loaded or read: the callers then add no _applicationProperties element. */
	private static boolean addApplicationPropertiesFromRepo(MutableType st,String appPropName, RepoAgent repoAgent)
	{
		try {
			ObjectProvider objectProvider = repoAgent.getObjectProvider();
			
			// Registers the factory for the "sharedjmsapp" resource kind once per object provider;
			// a NotAllowedException is ignored and loading goes on.
			try {			
				if (objectProvider.getFactory(XiNode.class, "sharedjmsapp") == null)
				objectProvider.registerFactory("sharedjmsapp",
						XiNode.class.getName(), new SharedResourceObjectFactory(), false);
			} catch (NotAllowedException e1) {
			}
			
			XiNode root = (XiNode) objectProvider.getObject(repoAgent.getRepoURI(appPropName),XiNode.class, false);
				
			XiNode config = XiChild.getChild(root, ExpandedName.makeName("config"));
			
			// A null root or config node is passed on to XiChild as is; any exception ends in the
			// catch below and returns false.
			XiNode node = XiChild.getChild( config ,JMSDataConstants.APP_PROPS_EN);
			
			// A resource without an application properties table counts as loaded, so callers
			// still add an empty _applicationProperties element.
			if (node==null)
				return true;
			
			Iterator iterator = XiChild.getIterator(node);
	
			while (iterator.hasNext())
			{
				Object object = iterator.next();
				node = (XiNode) object;
				
				String name = XiChild.getString( node, JMSDataConstants.APP_PROPS_NAME_COL_EN );
				String type = XiChild.getString( node, JMSDataConstants.APP_PROPS_TYPE_COL_EN );
				String req = XiChild.getString( node, JMSDataConstants.APP_PROPS_CARD_COL_EN );
	
				// Unknown or missing type names fall back to string; for example, a row with type
				// "char" becomes an xs:string element.
				SmType tempType = XSDL.STRING;	
				
				if ("boolean".equals(type))
				{
					tempType = XSDL.BOOLEAN;
				}
				else if ("byte".equals(type))
				{
					tempType = XSDL.BYTE;
				}
				else if ("int".equals(type))
				{
					tempType = XSDL.INT;
				}
				else if ("long".equals(type))
				{
					tempType = XSDL.LONG;
				}
				else if ("short".equals(type))
				{
					tempType = XSDL.SHORT;
				}
				else if ("float".equals(type))
				{
					tempType = XSDL.FLOAT;
				}
				else if ("double".equals(type))
				{
					tempType = XSDL.DOUBLE;
				}
				
				// Rows whose cardinality is neither "required" nor "optional" are skipped and add
				// no element.
				if ("required".equals(req))
					MutableSupport.addRequiredLocalElement(st, name, tempType);
				else if ("optional".equals(req))
					MutableSupport.addOptionalLocalElement(st, name, tempType);
			}
		} catch (Exception e) {
			// The message is read and discarded; only the false result reaches callers.
			e.getMessage();
			return false;
		}
		return true;
	}

	public boolean isService()
	{
    	// Always false; getAddress passes it to SoapJmsServiceAddress.
    	return false;
	}

	public String getSoapAction()
	{
		// Read from configParams on every call; not cached.
		return XiDataHelper.getString(configParams, "soapAction");
	}

	public PartConfigList getInputBodyParts()
	{	
		if ((mInputBodyParts == null) || !isRuntime)
    	{
			// Built from the binding operation, the input headers and the input MIME type map;
			// rebuilt on every call unless isRuntime is true.
			mInputBodyParts = PartConfigList.createFromBody(getBindingOperation(),
				true, getInputHeaders(), getInputMimeTypeMap());
    	}
		return mInputBodyParts;
	}

	public PartConfigList getOutputBodyParts()
	{
		if ((mOutputBodyParts == null) || !isRuntime)
		{
			mOutputBodyParts = PartConfigList.createFromBody(getBindingOperation(),
				false, getOutputHeaders(), getOutputMimeTypeMap());
		}
		return mOutputBodyParts;
	}

	public PartConfigList getFaultBodyParts()
	{
		// Not cached: each call builds a new list from the binding operation's faults.
		return PartConfigList.createFromFaults(getBindingOperation());
	}

	public IOperationBindingConfig getOperationBindingConfig()
	{
		// Null when the configuration was invalid at construction.
		return operationBindingConfig;
	}
	
	public IServiceAddress getAddress()
	{
		// HTTP is checked before JMS. For an endpoint that is neither, an error is logged and the
		// previous serviceAddress, null at first, is returned.
		if ((serviceAddress == null) || !isRuntime)
		{
			if (this.hasHttpEndpoint())
			{
				serviceAddress = new SoapHttpServiceAddress(this.getWsPort());
				((SoapHttpServiceAddress) serviceAddress).setIsSingleOpConfig(false);
			}
			else if (this.hasJmsEndpoint())
			{
				serviceAddress = new SoapJmsServiceAddress(this.mEngineResources,
					this.getWsPort(), this.isService());
			}
			else
			{
				log.error("Invalid address endpoint type");
			}
		}
		return serviceAddress;
	}

	public void setBindingConfig()
	{
		// Chooses the binding configuration with the same HTTP-then-JMS order as getAddress. An
		// unmatched transport logs an error and leaves bindingConfig as it was.
		if ((bindingConfig == null) || !isRuntime)
		{
			if (this.hasHttpEndpoint())
			{
				bindingConfig = new SoapHttpBindingConfig(this.getWsPort().getBinding());
			}
			else if (this.hasJmsEndpoint())
			{
				bindingConfig = new SoapJmsBindingConfig(this.getWsPort().getBinding());
			}
			else
			{
				log.error("Invalid transport");
			}
		}
	}

	public boolean isJmsQueue()
	{
		// The input message's destination kind decides queue or topic for the whole operation.
		return this.isJmsQueue( WsMessageKind.INPUT );
	}

    public String getJndiCredentials()
    {
        // Builds the whole JNDI context on each call, including any shared-resource lookup, just
        // to read the credentials.
        return (String)this.getJndiContext().getProperty("java.naming.security.credentials");
    }

    public PartConfigList getFaultHeaders(String postfix)
    {
		// The postfix is ignored; the result is always a new empty list.
		return PartConfigList.create();
	}

	public List getSoapArrayElements()
	{
		// Null until buildOutputClass has run at least once.
		return soapArrayElements;
	}
}
