/*
 * Abstract base for activities that answer a request received by a partner activity, named by the
 * "eventSource" config value, by sending a reply or fault through that partner's event context.
 * setConfigParms resolves the partner's config and builds a JMSReplySender only when that config
 * has a JMS endpoint. init then initializes the sender and caches the endpoint and request-reply
 * flags from mConfig, so setConfigParms must run first. At evaluation, preEval finds the partner's
 * event context, rejects bad setups, and for JMS wires in the reply sender and sets delivery
 * modes; destroy releases the sender.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsSenderConfiguration;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.config.adapter.SoapJmsReplyConfiguration;
import com.tibco.bw.service.binding.soap.jms.SoapJmsEventContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.impl.JMSPluginExceptionsLoader;
import com.tibco.plugin.share.jms.impl.JMSReplySender;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.plugin.share.soap.errors.SoapPluginExceptionsLoader;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * The activity class for SOAP Reply & SOAP Fault Activities. 
 *
 */
abstract public class SOAPCommonResponseActivity extends SOAPActivity {

	/**
	 * Cached in init from the partner config; selects the JMS wiring branch in preEval.
	 */
	private boolean mbJmsEndpoint = false;
	/**
	 * Cached in init from the partner config; preEval raises a configuration error while this is
	 * false.
	 */
	protected boolean mbRequestReply = false;

	@Override
	public void init(ActivityContext a_pContext) throws ActivityException {
		super.init(a_pContext);
        // Non-null only when setConfigParms found a JMS endpoint on the partner config.
        if (mJmsSender != null) {
            mJmsSender.init(a_pContext, null);
        }
		// mConfig is used without a null check, so a partner config must already be resolved by
		// setConfigParms.
		mbJmsEndpoint = mConfig.hasJmsEndpoint();
		mbRequestReply = mConfig.isRequestReply();		
		mLogger.trace("Initialized the activity");
		
		// Schema tracing runs only when this policy flag is set, reporting the input element and
		// each error element by index.
		if (Policy.isSet("com.tibco.plugin.soap.trace.schema")) {
			DebugUtils.report(getURI() + " - Input Class", getInputClass());
			SmElement[] errors = getErrorClasses();
			if (errors != null) {
				for (int i = 0; i < errors.length; i++) {
					DebugUtils.report(getURI() + " - Error Class[" + i + "]",
						getErrorClasses()[i]);
				}
			}
		}	
	}

	public void destroy() throws Exception {
	    // Only a sender created for a JMS endpoint needs releasing.
	    if (mJmsSender != null) {
	        mJmsSender.destroy();
        }
	}

	/**
	 * Looks up the event context of the partner activity and, for JMS 
	 * endpoints, configures the reply and fault senders.
	 * 
	 * @param a_pContext The Process Context for this request.
	 * @param a_pDocument The input document of the activity
	 * @return The Event Context of the partner activity.
	 */
	
	protected SoapEventContext preEval(ProcessContext a_pContext,
			XiNode a_pDocument) throws ActivityException {
			
		String	sSource		= getPartnerName();
						
		// A missing or empty partner name is a configuration error whose message names the
		// eventSource field.
		if (sSource == null  || sSource.length() == 0) {
			mLogger.throwConfigurationError("BW-COMMON-100017", CommonCode.
				getDisplayName("ae.activities.SOAPSendFaultUI", "eventSource"));
		}
		
		// The partner config is re-read on each evaluation and this activity's name is registered
		// with it.
		mConfig = (SoapCommonConfig) getPartnerInfo();
		mConfig.addPartnerActivityName(getName());
		// The partner's event context is stored under a key derived from the partner name.
		String lookupKey = a_pContext.getContextKey(sSource);
		SoapEventContext ec =
			(SoapEventContext) a_pContext.getEventContext( lookupKey );

		// mbRequestReply was cached at init, not taken from the config just re-read.
		if (ec == null || mbRequestReply == false ) {
			mLogger.throwConfigurationError("SOAPPLUGIN-100014");
		} 
		
		if ( mbJmsEndpoint ) {
		    // For a JMS endpoint the event context is expected to be a SoapJmsEventContext; the
		    // reply goes out through this activity's sender.
		    SoapJmsEventContext soapJmsEC = (SoapJmsEventContext) ec ;
		    soapJmsEC.setContext(context);
	        soapJmsEC.setReplySender((JMSReplySender) mJmsSender);
	        
	        soapJmsEC.setProcessContext(a_pContext);
	        

	        // A per-message JMSDeliveryMode under the input's _configData takes precedence over
	        // the configured default.
	        String jmsPersistence = getJmsPersistenceFromInput(a_pDocument.getFirstChild());

	        // Reply and fault senders are always given the same mode, so either response to one
	        // request uses the same delivery.
	        SoapJmsReplyConfiguration replyConfiguration = (SoapJmsReplyConfiguration)mJmsSender.getConfiguration();
	        DefaultJmsSenderConfiguration faultConfiguration = (DefaultJmsSenderConfiguration)soapJmsEC.getFaultSender().getConfiguration(); 
	        
	        // Delivery modes: 2 = persistent, 1 = non persistent, 22 = reliable
	        if (jmsPersistence != null) {
	            // For example "NON_PERSISTENT" sets both modes to 1; any other unrecognized string
	            // leaves both senders' modes unchanged.
	            if ("PERSISTENT".equals(jmsPersistence)) {       
	                faultConfiguration.setDeliveryMode(2);
	                replyConfiguration.setDeliveryMode(2); 
	            } else if ("NON_PERSISTENT".equals(jmsPersistence)) {
	                replyConfiguration.setDeliveryMode(1);
	                faultConfiguration.setDeliveryMode(1);
	            } else if ("RELIABLE_DELIVERY".equals(jmsPersistence)) {
	                replyConfiguration.setDeliveryMode(22);
	                faultConfiguration.setDeliveryMode(22);
	            }
	        } else {
	            // No per-message value, so the mode comes from the activity config, or 2 if it is
	            // not set there.
	            int jmsDMode = getJMSDeliveryModeValue();
	            faultConfiguration.setDeliveryMode(jmsDMode);
	            replyConfiguration.setDeliveryMode(jmsDMode);
	        }
		} 
		return ec;
	}
	
	/**
	 * Always false for response activities, independent of mbRequestReply, which reflects the
	 * partner's config.
	 */
	public boolean isRequestReply() {
		return false;
	}
	
	/**
	 * Get the output declarations from this activity
	 * @return The output declarations. This method can return null, if the
	 * 	activity is configured for a wsdl and if extended service info hasnt 
	 *  been initialized yet.
	 */
	public SmElement getOutputClass() {
		// Response activities produce no output document.
		return null;
	}
	
	
	
	
	
	
	
	protected String getJmsPersistenceFromInput(XiNode   soapNode ) throws IllegalArgumentException {
	    return getJMSConfigFromInput("JMSDeliveryMode",soapNode);        
	};  
	
	
	protected String getJMSConfigFromInput(String configName, XiNode   soapNode ) {
	    
	    // Returns the named child's string only when soapNode is present, holds _configData, and
	    // that child is set; otherwise null. The config name is looked up without a namespace,
	    // unlike _configData.
	    if (soapNode != null && 
	            XiDataHelper.isSet(soapNode, ExpandedName.makeName("http://tibco.com/namespaces/tnt/plugins/soap", "_configData"))) {
	        XiNode configData = XiDataHelper.getComplex(soapNode, ExpandedName.makeName("http://tibco.com/namespaces/tnt/plugins/soap", "_configData"));
	        if (configData != null &&  
	                XiDataHelper.isSet(configData, ExpandedName.makeName(configName))) {
	            return XiDataHelper.getString(configData, ExpandedName.makeName(configName));
	        }
	    }
	    
	    return null;
	}
	
	
	/**
	 * Each missing level in sharedChannels/jmsChannel/JMSDeliveryMode falls through to the
	 * default; non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	protected int getJMSDeliveryModeValue() {
	    // Reads sharedChannels/jmsChannel/JMSDeliveryMode; defaults to persistent (2)
	    XiNode value = getConfigParms();
	    value = value == null ? null : XiChild.getChild(value, ExpandedName.makeName("sharedChannels"));
	    value = value == null ? null : XiChild.getChild(value, ExpandedName.makeName("jmsChannel"));
	    value = value == null ? null : XiChild.getChild(value, ExpandedName.makeName("JMSDeliveryMode"));
	    if (value != null) {
	        return Integer.parseInt(value.getStringValue());
	    }
	    return  2;
	}
	
	
	
    /**
     * Runs before init and replaces both mConfig and mJmsSender on each call.
     */
    public void setConfigParms(XiNode inputNode, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(inputNode, repoAgent);

        // A reply sender is only created for JMS endpoints
        mConfig = (SoapCommonConfig)getPartnerInfo(); 
        if (mConfig != null && mConfig.hasJmsEndpoint()) { 
            mJmsSender = new JMSReplySender(JMSMessageSerializer.getInstance());
            // The reply configuration is built from the partner name and the partner config viewed
            // as a SoapServiceConfig.
            SoapJmsReplyConfiguration replyConfiguration = new SoapJmsReplyConfiguration(getPartnerName(),(SoapServiceConfig) getPartnerInfo());
            mJmsSender.setConfigParms(replyConfiguration, repoAgent, engine);
        } else {
            // Cleared so that a non-JMS endpoint leaves init, preEval and destroy with no sender.
            mJmsSender = null;
        }
    }
	

	 // ------------------------------ Utilities ----------------------------/
    /**
     * This method gets the origin property (partner Name) from the configParms
     * of the activity.
     * 
     * @return Partner Name String.
     */
    protected String getPartnerName() {
        // eventSource holds the name of the partner activity whose event this activity answers.
        return XiDataHelper.getString(configParms, "eventSource");
    }

	/**
	 * Method to get the partner object that signifies the source of the event.
	 *  
	 */
	public Object getPartnerInfo() {
		Object key = null;
		
		try {
			String sSource = getPartnerName();
			
		    // Without a partner name or process definition there is nothing to look up, so null is
		    // returned.
		    if (sSource == null || procDef == null || sSource.length() <= 0) {
		        return key;
		    }
		
		    key = procDef.getPartnerInfo(sSource);
		} catch (Exception e) {
			// Lookup failures are only reported; the caller receives null.
			DebugUtils.report(e);
		}

		return key;
	}

	/**
	 * Return the Configuration errors
	 */
	public ConfigError[] getConfigErrors() {
		// Validation receives mConfig as a SoapServiceConfig together with the raw config
		// parameters.
		return SOAPActivitiesConfValidator.getConfigErrors((SoapServiceConfig) mConfig,
			getConfigParms());
	}

	/**
	 * Method to load the error classes from resources.
	 * 
	 * @return The error element declarations, including the JMS send errors
	 * 		for JMS endpoints.
	 */
	 public SmElement[] getErrorClasses() {
	        // ServerException is always required; JMS endpoints add the three JMS message, session
	        // and send errors as optional ones.
	        String[] s_requiredErrors = new String[] { "ServerException" };
	        SmElement[] optionalErrors = null;
	        
	        if (mConfig != null && mConfig.hasJmsEndpoint()) {
	            optionalErrors = new SmElement[3];
	            optionalErrors[0] = JMSPluginExceptionsLoader.getInstance().getMessageCreateException(); 
	            optionalErrors[1] = JMSPluginExceptionsLoader.getInstance().getSessionCreateException();
	            optionalErrors[2] = JMSPluginExceptionsLoader.getInstance().getSendException();
	            
	        } else {
	            // there is no optional errors 
	            optionalErrors = new SmElement[0];
	        }

	        return SoapPluginExceptionsLoader.getInstance().getErrorClasses(optionalErrors, s_requiredErrors);
	    }


	
}
