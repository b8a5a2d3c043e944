/*
 * Publishes one TIB/Rendezvous message per evaluation. setConfigParms reads the XML-encoding flag,
 * subject, comma-separated pre-registered listener names and the field-name flag, resolves the
 * configured input type, and builds an "ActivityInput" schema element with an optional "body".
 * init gets the transport from the engine's resource factory, registers certified-transport
 * monitoring and advisory listeners, and pre-registers named listeners; destroy releases them.
 * eval takes the subject and listeners from the input data or the configuration, turns the body
 * into a TibrvMsg, and sends it, so setConfigParms and init must run before eval.
 */
package com.tibco.plugin.tibrv;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.TypeReferenceUtils;
import com.tibco.plugin.NewRVResourceFactory;
import com.tibco.plugin.tibrv.advisory.AdvisoryUtils;
import com.tibco.plugin.tibrv.exception.SerializationException;
import com.tibco.plugin.tibrv.exception.TransportException;
import com.tibco.plugin.tibrv.monitor.RvCmUtils;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class RVPubActivity extends Activity implements TibRvDataConstants {


	private SmParticleTerm inputTypeElement;
	private SmElement inputEnvelopeElement;
	/**
	 * Set only when type resolution throws; reported by getConfigErrors.
	 */
	private ConfigError configError;
	/**
	 * Messages reported by the resolution error handler; getConfigErrors turns each one into a
	 * BW-TIBRV-100016 error.
	 */
	private ArrayList listForErrors = new ArrayList();
	SmElement inputClass;
	RVConfigClass configClass;
	Hashtable inputHash = new Hashtable(); 
	Hashtable outputHash = new Hashtable();
	private boolean useXMLEncoding = false;
	/**
	 * Null until init assigns it; eval refuses to run while it is null.
	 */
	protected TibrvTransport rvdTranspport = null;
	protected String strSubject = null;
	/**
	 * Comma-separated listener names, or null when not configured.
	 */
	protected String strPreRegisteredListners = null;
	private boolean bNeedXMLCompliantFieldNames = false;
	static String resourceBundleName = "RVPLUGIN";
	static String messageCodeBundleName = "com.tibco.plugin.tibrv.MessageCode";
	
	
	static {

    	
        // Registers the plugin's message-code bundle with the config-error helper when the class
        // loads, before any config error below is created.
        ConfigErrorsHelperBW.addResourceBundle(resourceBundleName, messageCodeBundleName);
    }

	public RVPubActivity() {
		// configClass supplies both the config schema element and the base publish input type that
		// createInputEnvelopeElement extends.
		configClass = new RVConfigClass(1);
	}
	

	/**
	 * Initialize with the configuration parameters. In the set() method, read the raw  XiNodes, configuration for each input, output and errors
	 * 
	 */
	public void setConfigParms(XiNode configParms, RepoAgent repoAgent,ProcessDefinitionContext pdContext)
		throws ActivityException {
		super.setConfigParms(configParms, repoAgent, pdContext);

		// False when the element is absent or cannot be read as a boolean.
		useXMLEncoding = isXmlEncoding(configParms);

         inputTypeElement = resolveInputTypeElement( XiChild.getChild(configParms,  XSDSTRING_EXPANDED_NAME), pdContext );
        
         // Must follow resolveInputTypeElement, because the envelope is built from
         // inputTypeElement.
         inputEnvelopeElement = createInputEnvelopeElement();
         

    	// The subject stays null when it is not configured, so eval then needs a subject in the
    	// input data.
    	XiNode node = XiChild.getChild(getConfigParms(), SUBJECT_EXPANDED_NAME);
    	if (node != null) {
    		strSubject = node.getStringValue();
    	}

       strPreRegisteredListners = XiChild.getString(this.getConfigParms(), PREREGISTER_EXPANDED_NAME);
       
       //For designer generated BWNODE - wantsXMLCompliantFieldNames is not present
       //assume default value as true

       bNeedXMLCompliantFieldNames = XiChild.getBoolean(configParms,
                                                        WANTS_XML_COMPLIANT_FIELD_NAMES_EXPANDED_NAME, true);
	}

	/**
	 * Defined in Activity. Obtains the RV transport resource and registers the advisory and named listeners.
	 * @param engineContext - the activity context, used to get the resource instances
	 */
	public void init(ActivityContext engineContext) throws ActivityException {
       // The cast below assumes the factory instance is a TibrvTransport; a lookup failure is
       // rethrown as a TransportException.
       super.init(engineContext);

       Object obj = null ;

        try
        {
        	obj = engineContext.getEngineContext().getResourceInstance(NewRVResourceFactory.class.getName(), this.getConfigParms());
        }
        catch(ActivityException e)
        {
        	throw new TransportException(e);
        }
        
        rvdTranspport = (TibrvTransport)obj;
        
        if(rvdTranspport instanceof TibrvCmTransport)
        {
        	TibrvCmTransport cmTransport = (TibrvCmTransport)rvdTranspport;
        	// Registered under the transport's name; destroy releases it by the same name.
        	RvCmUtils.addCmTransport(cmTransport.getName(), cmTransport);
        	
        	// registered is static, so monitor methods are registered once for all instances; a
        	// failure is ignored and the flag is still set.
        	if(!registered)
        	{
        		//Register RVCmMethods for Monitors
        		try 
        		{
        			RvCmUtils.registerRvCmMethods(engineContext);
        		}
        		catch(Exception ignore) 
        		{ 
        		}
        		registered = true;
        	}
        }

	   // Removed again in destroy.
	   AdvisoryUtils.addListener(rvdTranspport, engineContext.getEngineContext());
	   
	   // Named listeners are only registered on a certified transport with both subject and
	   // listeners configured. Failures are ignored here, and eval registers again on each call.
	   if (rvdTranspport instanceof TibrvCmTransport &&
	  		   strSubject != null && strPreRegisteredListners != null)
	   {
		   try
		   {
			   addNamedListeners(strPreRegisteredListners, strSubject);
		   }
		   catch(TibrvException e)
		   {
		   }
	   }
       
	   //read whether the compatible TIB/RV XML message format is required
	   bNeeds_2X_5X_WireForat_Compatibility = Engine.props.getBoolean("Config.Tibrv.XMLFormat.Compatibility", false);
	}

	public SmParticleTerm getInputTerm() {
		// Null until setConfigParms has run.
		return inputEnvelopeElement;
	}

	public SmElement getConfigClass() {
	   return configClass.getTransportCfgClass();
	}
	
	public SmElement getInputClass() {
		// The activity has no fixed input class; its input schema comes from getInputTerm.
		return null;
	}

	public SmElement getOutputClass() {
		return null;
	}

	// Defined in Activity
	public SmElement[] getErrorClasses() {
    	return RVUtils.getPubActivityErrorClasses();
	}

	/**
	 * Get the config errors, i.e, the errors that the users should fix to make the config valid for running
	 * 
	 */
	public ConfigError[] getConfigErrors() {
 	   // Collects three kinds of errors: a missing transport name gives BW-TIBRV-100012, a
 	   // resolution exception adds configError, and each handler message adds a BW-TIBRV-100016
 	   // error, so two messages give two entries.
 	   List errors = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());
   	   String name = XiChild.getString(getConfigParms(), TRANSPORT_EXPANDED_NAME);
       if (name == null || name.length() <= 0) {
    	   errors.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100012"));
       }
       
       if (configError != null) {
    	   errors.add(configError);
       }
       
       for (int i = 0,n=listForErrors.size(); i < n; i++) {
    	   errors.add(ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016", (String) listForErrors.get(i)));
       }
	   
       return ConfigErrorsHelperBW.toConfigErrorArray(errors);
	}

	// Defined in Activity
	public void destroy() throws Exception {
		// Clearing the static registered flag makes the next certified init register the monitor
		// methods again. Any failure during release is swallowed.
		try
		{
			if(rvdTranspport instanceof TibrvCmTransport)
			{
				RvCmUtils.releaseCmTransport(((TibrvCmTransport)rvdTranspport).getName());
				registered = false;
			}
			AdvisoryUtils.removeListener(rvdTranspport);
			context.getEngineContext().releaseResourceInstance(NewRVResourceFactory.class.getName(), rvdTranspport);
			context = null;
		}
		catch (Exception exception){;}
	}

	/**
     * Serializes the node to bytes in the RV string encoding
     * @param xiNode XiNode
     * @return byte[] 
     */
    protected static byte[] getXiNodeByteArray(XiNode xiNode) {
        // Serializes with the converter's encoding, then encodes the text in the Rendezvous string
        // encoding. It falls back to the platform default if that encoding is unsupported, and
        // returns null if serialization fails.
        StringWriter stringWriter = new StringWriter();
        try {
            XiSerializer.serialize(xiNode, stringWriter, XSD2RVDataTypeConverter.getEncoding(), true);
            String result = stringWriter.toString();
            try {
                return  result.getBytes(TibrvMsg.getStringEncoding());
            } catch (UnsupportedEncodingException e) {
                return  result.getBytes();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }
    /**
     * Shall we use xml encoding
     * @param ximRoot XiNode
     * @return boolean
     */
    protected static boolean isXmlEncoding(XiNode ximRoot ) {
        boolean isXml = false;
        if (XiChild.getChild(ximRoot, XMLENCODING_EXPANDED_NAME)!= null) {
            try {
                isXml = XiChild.getBoolean(ximRoot, XMLENCODING_EXPANDED_NAME);
            } catch (XmlAtomicValueCastException e) {     }

        }
        return isXml;
    }
    

    private SmParticleTerm resolveInputTypeElement(XiNode typeRefNode,
                                           ProcessDefinitionContext pdContext){

    	// Clears the previous results first, so errors from an earlier configuration are not
    	// reported again.
    	configError = null;
    	listForErrors.clear();
    	SmParticleTerm inEle = null;
        // Without a type reference the result is null, and the envelope gets no body.
        if (typeRefNode == null) {
            return inEle;
        }
        TypeReference tf = new TypeReference(typeRefNode);
       try {
       
           TypeReferenceUtils.TypeReferenceErrorHandler errorhandler = new TypeReferenceUtils.TypeReferenceErrorHandler() {
               public void error(String msg) {
                  listForErrors.add(msg);
               }
           };

           inEle = TypeReferenceUtils.resolveAndGetErrors(tf, repoAgent,
                       pdContext.getNamespaceMapper(),
                       pdContext.getProcessScopeProvider(),
                       pdContext.getProcessScopeWsNsProvider(),
                       errorhandler);

       } catch (Exception ex) {
           // On an exception, an error-marker element stands in for the type, and the message is
           // recorded as a config error.
           inEle = UtilitySchema.createErrorMarkerElement(ex.getMessage());

           //add the exception message to config errors
           configError = ConfigErrorsHelperBW.createConfigError("BW-TIBRV-100016",
                             ex.getLocalizedMessage());
       }
        return inEle;
    }
    private SmElement createInputEnvelopeElement()
    {
        SmElement inputEle = null;
        // Body elements are added to this base type in place, and then it is wrapped as
        // "ActivityInput".
        final MutableType baseInputType = configClass.getPubInputType(null);
        MutableType inputType = null;
        MutableSchema schema = null;
        
       
        
        // No input type: the envelope holds only the base input fields.
        if(inputTypeElement == null)
        {
        	inputEle = MutableSupport.createElement((MutableSchema)baseInputType.getSchema(),"ActivityInput",baseInputType); 
        }
        else
        {
        	SmType bodyType = null;
        	if(inputTypeElement instanceof SmElement)
        	{
        		bodyType = ((SmElement)inputTypeElement).getType();
        		if (  (bodyType.getBaseType() != null && SmSupport.isSimpleType(bodyType)) 
        				|| (bodyType.getValueType() != null && bodyType.getValueType().equals("integer"))) {
	        		// A simple or integer body type is wrapped in a complex "body" type
	        		// holding one element named after the input element.
	        		MutableType wrapperType = MutableSupport.createType((MutableSchema)baseInputType.getSchema(), "body");
	        		MutableSupport.addOptionalLocalElement(wrapperType, inputTypeElement.getName(), bodyType);
	        		MutableSupport.addOptionalLocalElement(baseInputType,"body", wrapperType);
	        		        		
        		}
        		else
        		{
        			// Complex types are used directly, giving ActivityInput/body with that type's
        			// content. A simple element such as "amount" instead gives
        			// ActivityInput/body/amount.
        			MutableSupport.addOptionalLocalElement(baseInputType,"body", bodyType);
        		}
        		
        		schema = (MutableSchema) baseInputType.getSchema();
        		inputEle = MutableSupport.createElement(schema,"ActivityInput",baseInputType);
        	}
        	else if(inputTypeElement instanceof SmModelGroup)
        	{
        		// A model group becomes the content model of a new "body" type.
        		inputType = MutableSupport.createType((MutableSchema) baseInputType.getSchema(), "body");
        		inputType.setContentModel( (SmModelGroup) inputTypeElement);
        		MutableSupport.addOptionalLocalElement(baseInputType,"body", inputType);
        		
        		inputEle = MutableSupport.createElement((MutableSchema) baseInputType.getSchema(),"ActivityInput",baseInputType);
        	
        	}
        	
        	// inputEle stays null if the term is neither an element nor a model group.
        	return inputEle;
        }
       
        return inputEle;
    	
    	
    }
    
    // raises exception if subject not specified
    public static String getOverrideSubjectNameIfPresentInData(XiNode node, String subjectName, ExpandedName en)
        throws RVPluginException {
        // A non-empty value in the data wins; otherwise the configured subject is used. For
        // example, data "" with config "A.B" gives "A.B", and both empty throws BW-TIBRV-100013.
        String sub = null;
        XiNode ovr = null;

		if (node == null) {
			sub = subjectName;
		} else {
			ovr = XiChild.getChild(node, en);
			if (ovr != null) {
				sub = ovr.getStringValue();
				if (sub == null || sub.equals("")) {
					sub = subjectName;
				}
			} else {
				sub = subjectName;
			}
		}
        if (sub == null || sub.equals(""))
            throw new RVPluginException("BW-TIBRV-100013");
        return sub;
    }
    
    /*
     * Returns the listener list given in the data if present and not empty,
     * otherwise the configured listener list.
     */
    public static String getOverridePreRegisterListenerIfPresentInData(XiNode node,
            String _listeners, ExpandedName en) throws RVPluginException {
        // Same precedence as the subject lookup, but null is allowed and nothing is thrown.
        String sub = null;
        XiNode ovr = null;
        if (node == null) {
            sub = _listeners;
        } else {
            ovr = XiChild.getChild(node, en);
            if (ovr != null) {
                sub = ovr.getStringValue();
                if (sub == null || sub.equals("")) {
                    sub = _listeners;
                }
            } else {
                sub = _listeners;
            }
        }

        return sub;
    }
    
    protected void addNamedListeners(String preRegisterListeners, String subject) throws TibrvException
    {
    	// Splits on commas and trims each name, so "l1, l2" registers "l1" and "l2" for the
    	// subject. Callers ensure the transport is certified before calling.
    	StringTokenizer st = new StringTokenizer(preRegisterListeners, ",");
    	while(st.hasMoreTokens())
    	{
    		String listener = st.nextToken().trim();
    		((TibrvCmTransport)rvdTranspport).addListener(listener, subject);
    	}
    }
    
    public XiNode eval(ProcessContext pContext, XiNode input) throws ActivityException
    {
    	// Fails when init has not supplied a transport.
    	if (rvdTranspport == null)
            throw new TransportException(null);

    	// Moves from the wrapper to the ActivityInput element; both lookups below accept a null
    	// input.
    	input = XiChild.getFirstChild(input);

        TibrvMsg msg = null;
        XiNode tibRvData = null;
        String _sendSubject = null;
        String _replySubject = null;

        _sendSubject = getOverrideSubjectNameIfPresentInData(input,
                strSubject, SUBJECT_EXPANDED_NAME);
        // The reply subject is optional and is applied only when it is non-empty.
        tibRvData = XiChild.getChild(input, REPLY_SUBJECT_EXPANDED_NAME);
        if (tibRvData != null) {
            _replySubject = tibRvData.getStringValue();
        }
        
        String listener = getOverridePreRegisterListenerIfPresentInData(input, strPreRegisteredListners, PREREGISTER_EXPANDED_NAME);
        // Registration happens on every call with the effective values; unlike in init, a failure
        // here ends the call with BW-TIBRV-100016.
        if (rvdTranspport instanceof TibrvCmTransport && _sendSubject != null && listener != null)
        {
        	try
        	{
        		addNamedListeners(listener, _sendSubject);
        	}
        	catch(TibrvException e)
        	{
        		throw new RVPluginException(e, "BW-TIBRV-100016", e.getLocalizedMessage());
        	}
        }

        tibRvData = null;
        if (input != null)
            tibRvData = XiChild.getChild(input, BODY_EXPANDED_NAME);

        if (tibRvData != null) {
            	// XML encoding puts the whole serialized body into a single message field named
            	// "xml".
            	if (useXMLEncoding) {
            		byte[] msgbytes = null;
            		try {
            			
            			// Compatibility mode renames the body after the resolved input element, so
            			// inputTypeElement must be non-null here.
            			if (bNeeds_2X_5X_WireForat_Compatibility) {
            				tibRvData = RVEventSource.copyXiNodeWithNameAsBody(tibRvData, inputTypeElement.getExpandedName());
            			}
            			
						msgbytes = getXiNodeByteArray(tibRvData);
						
						 TibrvXml xMsg = new TibrvXml(msgbytes);
	                     msg = new TibrvMsg();
	                     msg.add("xml", xMsg);
						
					} catch (TibrvException e) {
						throw new RVPluginException(e, "BW-TIBRV-100016", e.getLocalizedMessage());
					}
            }
            else {
            	// Otherwise the content handler maps body elements to message fields, applying the
            	// field-name flag.
            	TibrvMsgXmlContentHandler ch = new TibrvMsgXmlContentHandler(bNeedXMLCompliantFieldNames, procDef.getProcessScopeProvider());
                try {
                	tibRvData.serialize(ch);
                    msg = ch.getMsg();
                }
                catch(SAXException e) {
                    throw new SerializationException(e);
                }
            }
        } else {
            // in the case that there is no body field - just send empty message.
            msg = new TibrvMsg();
        }
        try {
            // A null subject cannot reach here, because the override lookup throws first.
            msg.setSendSubject(_sendSubject);
            if (_replySubject != null && _replySubject.length() > 0)
                msg.setReplySubject(_replySubject);
        } catch (TibrvException e) {
            throw new RVPluginException(e, "BW-TIBRV-100016", e.getLocalizedMessage());
        }

        // actually send the message.
        try {
            // Send failures use BW-TIBRV-100001, separate from the 100016 used for
            // message-building errors.
            rvdTranspport.send(msg);
        } catch (TibrvException e) {
            throw new RVPluginException(e, "BW-TIBRV-100001", e.getLocalizedMessage());
        }
        // The activity produces no output.
        return null;
    }
    
	/**
	 * Shared by all instances; set in init and cleared in destroy.
	 */
	public static boolean registered;
	/**
	 * Read from the engine property in init; false unless that property is set.
	 */
	protected boolean bNeeds_2X_5X_WireForat_Compatibility = false;

}
