/*
 * Implements a SOAP request/reply activity for the process engine, sending over JMS or HTTP and
 * turning the reply into the activity's output. setConfigParms builds mConfig from the
 * configuration node, and init relies on it to choose and initialize one requestor, then records
 * the SOAP version, the security-policy flags and the DOM/Xi choice. eval hands the input to the
 * requestor and, when a receiver comes back, holds its operation context and marks the activity
 * pending with a timeout. postEval later receives the reply object and extracts SOAP output,
 * rethrows transport errors or falls back to the superclass. The requestor field is the shared
 * state that init, eval, cancelled, postEval and destroy all use.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpActivityUtilities;
import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.soap.share.reqrep.JMSRequestReplyEx;
import com.tibco.bw.soap.share.reqrep.SoapHttpRequestor;
import com.tibco.bw.soap.share.reqrep.SoapJmsConnectionConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapJmsRequestor;
import com.tibco.bw.soap.share.reqrep.SoapReceiver;
import com.tibco.bw.soap.share.reqrep.SoapRequestor;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.WorkflowUtils;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ActivityTimedOutException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.http.TransportDriverWrapper;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.impl.JMSPluginExceptionsLoader;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsReceiverConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsSenderConf;
import com.tibco.plugin.share.soap.errors.SoapPluginExceptionsLoader;
import com.tibco.plugin.share.soap.transport.jms.SOAPJMSConstants;
import com.tibco.plugin.share.soap.transport.jms.SoapJmsResponseMessage;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.share.ContextSchemaReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.security.SecurityPolicyUtils;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.spin.utils.Policy;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;

import org.xml.sax.SAXParseException;

/**
 * Fields are set once in init or setConfigParms and then read for every job that runs through eval
 * and postEval.
 */
public class SOAPSendReceiveActivity extends SOAPActivity {
   /**
    * Holds -1 until init reads the SOAP version from the binding config.
    */
   protected int m_nSoapVersion = -1;
   protected boolean m_bHasHttpEndpoint;
   protected boolean m_bHasJmsEndpoint;
   protected boolean m_bUseHostHeaderFromConfig;
   protected String m_strConfigSoapAction;
   protected boolean m_bIsRequestSecurityPolicyNeeded;
   protected boolean m_bIsResponseSecurityPolicyNeeded;
   /**
    * Computed by isXiImplementationNeeded; passed as is to requestor.execute and negated in every
    * extractXData call in postEval.
    */
   protected boolean m_bIsXiImplementationNeeded;
   /**
    * Either a SoapJmsRequestor or a SoapHttpRequestor, picked in init; stays null when the config
    * has neither endpoint.
    */
   private SoapRequestor requestor;
   /**
    * Obtained from the requestor only after initialize, and used for reply extraction in postEval.
    */
   SoapEngineConfig soapEngineConfig;
   protected IRepoAgent iRepoAgent;

   /**
    * this method will get called before the execution of the activity.
    * @param actxt ActivityContext
    * @throws ActivityException
    */
   public void init( ActivityContext actxt) throws ActivityException {
      super.init( actxt);

      try {
         // JMS is checked first, so a config that has both endpoints gets the JMS requestor.
         if (mConfig.hasJmsEndpoint()) {
            // The outgoing request is the WSDL input message and the awaited reply is the output
            // message, hence INPUT for the sender and OUTPUT for the receiver.
            DefaultSoapJmsSenderConf senderConf = new DefaultSoapJmsSenderConf(mConfig, WsMessageKind.INPUT);
            DefaultSoapJmsReceiverConf receiverConf = new DefaultSoapJmsReceiverConf(mConfig, WsMessageKind.OUTPUT);

               // After construction, message processing on the JMS requestor is switched off until
               // later in its lifecycle.
               requestor = new SoapJmsRequestor(
            		   actxt, getName(),
                   (SoapJmsConnectionConfiguration) mConfig, 
                  
                   senderConf, 
                   receiverConf,
                   mLogger);

            ((SoapJmsRequestor)requestor).setCanProcessMessage(false);
         }
         else if (mConfig.hasHttpEndpoint())
         {
            requestor = new SoapHttpRequestor(getName(), mLogger);
         }

         mLogger.trace("Initialized the activity");
      }
      catch (Exception e)
      {
         // Any construction failure is traced and wrapped, so init stops before the requestor is
         // used.
         mLogger.trace("Endpoint initialization error " + e.toString());
         throw new ActivityException("Endpoint initialization error", null, e);
      }
      
      // Schema tracing is opt-in through a policy flag and only reports the input, output and
      // error classes.
      if (Policy.isSet("com.tibco.plugin.soap.trace.schema"))
      {
         DebugUtils.report(getURI() + " - Input Class",  getInputClass());
         DebugUtils.report(getURI() + " - Output Class", getOutputClass());
         
         if( getErrorClasses() != null )
         {
            for( int i = 0 ; i < getErrorClasses().length ; i++ )
            {
               DebugUtils.report(getURI() + " - Error Class[" + i + "]", getErrorClasses()[i]);
            }
         }
      }
           
      // Initialize the requestor/transport
      //
      try
      {
         // the attachment style has to be set before initialize is called.
         mConfig.setAttachmentStyle(getAttachmentStyle());
         
         

            // Initializes the transport with the scoped provider, the repository root URI, the
            // engine name and the process and operation names; this needs the attachment style set
            // on the line before.
            requestor.initialize(mConfig.getScopedProvider(), mConfig, mConfig.getRepoAgent().getRepoURI("/"), 
               Engine.getEngineContext().getEngineName(), mConfig.getProcessURL(),
               mConfig.getProcessName(), mConfig.getOperationName());
            
            // The engine config is shared with mConfig so both sides use the same instance.
            soapEngineConfig = requestor.getSoapEngineConfig();
            mConfig.setSoapEngineConfig(soapEngineConfig);
         
            // Only the HTTP requestor needs a client configuration, built from the repo agent and
            // config parms.
            if (requestor instanceof SoapHttpRequestor) {
               ((SoapHttpRequestor)requestor).createHttpClientConfiguration(mConfig.getRepoAgent(), this.getConfigParms());
            }
      }
      catch (Throwable t)
      {
         // On any failure the activity is torn down unless the response thread pool type is
         // "single"; the type is "default" when the property is unset, so teardown is the usual
         // case.
         try {
        	 
 	        String threadPoolType = PluginProperties.getString("bw.plugin.http.client.ResponseThreadPool.type", "default");
 	        
 	        if (!threadPoolType.equalsIgnoreCase("single")) {
 	        	WorkflowUtils.getStartupTracer().out.println("Error: Destroying ThreadPool Associated with the activity");
 	        	destroy();
 	        }
        } catch (Exception e) {
        	// Ignore exception
        } 
    	  // Cleanup errors are swallowed above so that this exception always carries the original
    	  // failure as its cause.
    	  throw new ActivityException("SoapServiceConfigurationError", null, t);
         
      }

      // Kept for reply extraction in postEval.
      this.iRepoAgent = this.mConfig.getScopedProvider();
      
      // Paired with GlobalResources.clear in destroy.
      GlobalResources.init(this.repoAgent);
      
      // The binding config gives the SOAP version for this operation.
      m_nSoapVersion = ((ISoapServiceConfig) this.mConfig).getBindingConfig().getSoapVersion();
      
      m_bHasHttpEndpoint = mConfig.hasHttpEndpoint();
      m_bHasJmsEndpoint = mConfig.hasJmsEndpoint();

      m_bUseHostHeaderFromConfig = Policy.isSet("com.tibco.plugin.soap.httpHeader.host.useFromConfig");
      
      // SOAPAction, can be spec in wsdl, but can also be overridden in activity config
      m_strConfigSoapAction = XiDataHelper.getString(this.configParms, "soapAction");
      
      //
      // Check to see if security policy is needed when calling this service
      // if so, we will force the deserialized message not to be part of the DOM model.
      //
      String processURL    = mConfig.getProcessURL();
      // For example, process URL "/P", service "S" and operation "op" give the key "/P/S/op" used
      // for policy lookups.
      String svcName       = mConfig.getAddress().getName();
      String wsOperName    = mConfig.getOperationName();
      String wsOperNameFQN = processURL + "/" + svcName + "/" + wsOperName;
      
      // When no policies exist both flags keep their default false.
      if( SecurityPolicyUtils.hasSecurityPolicies() )
      {
         m_bIsRequestSecurityPolicyNeeded  = SecurityPolicyUtils.isWSSEnabledForMsg( wsOperNameFQN, "outboundMessagePolicy");
         m_bIsResponseSecurityPolicyNeeded = SecurityPolicyUtils.isWSSEnabledForMsg( wsOperNameFQN, "inboundMessagePolicy");
         // The response side also counts as secured when only a fault-in policy is enabled.
         if (!m_bIsResponseSecurityPolicyNeeded) {
            m_bIsResponseSecurityPolicyNeeded  = SecurityPolicyUtils.isWSSEnabledForMsg( wsOperNameFQN, "faultInMessagePolicy" );
         }
      }
      
      // Must run after the security flags are set, because isXiImplementationNeeded reads them.
      m_bIsXiImplementationNeeded = isXiImplementationNeeded();
      
      // The timeout type comes from config parms and is handed to the requestor for later timeout
      // handling.
      String timeoutType = XiDataHelper.getString(getConfigParms(), "timeoutType");

      requestor.setTimeoutType(timeoutType);
   }

   /**
    * Releases the requestor and clears global resources; init's failure path also calls this.
    */
   public void destroy() throws Exception {
      requestor.destroy();
      GlobalResources.clear();
   }

   /**
    * Called when the pending activity times out; JMS cancellation is delegated to the requestor
    * and its result returned.
    */
   public boolean cancelled(ProcessContext cxt) throws ActivityException {
      mLogger.trace(" SOAP Request Reply Activity Timed out for JobID :" + cxt.getActivityController().toString());
      
      if (requestor.getTransport().equals("jms")) {
         return (((SoapJmsRequestor)requestor).cancel(cxt));
      }
      
      // The HTTP driver is held under the invocation name plus TRANSPORT_HTTP_DRIVER; it is taken
      // out and flagged as timed out, and the method returns true.
      TransportDriverWrapper httpDriver = (TransportDriverWrapper)cxt.removeFromHeldResource(cxt.getInvocationName() + TransportDriverWrapper.TRANSPORT_HTTP_DRIVER);
      httpDriver.setActivityTimoutFlag(true);
      
      return true;
   }

   /**
    * When the superclass leaves no config parms, mConfig is left as it was.
    */
   public void setConfigParms(XiNode m_Node, final RepoAgent repoAgent,final ProcessDefinitionContext pdc) throws ActivityException {
      super.setConfigParms(m_Node, repoAgent,pdc);

      if (getConfigParms() == null)
         return;
       
         // The service path of the process name is used as the process name in the request config.
         String processName = NameUtils.getServicePath(pdc.getName());
         WsNamespaceProvider wsNsProvider = pdc.getProcessScopeWsNsProvider();
         SmNamespaceProvider nsProvider = pdc.getProcessScopeProvider();
         
         // Builds the request config with the process-scope WSDL and schema namespace providers
         // from the definition context.
         mConfig = new SoapRequestConfig(repoAgent, getConfigParms(), processName, pdc.getNamespaceMapper(), wsNsProvider, nsProvider, true);
   }

   /**
    * the activity lifecycle starts here, we dont execute this method,
    * we allow the soap requestor to do it. we always return null.
    * @param cxt ProcessContext
    * @param input XiNode
    * @throws ActivityException
    * @return XiNode
    */
   public XiNode eval(ProcessContext cxt, XiNode input) throws ActivityException {
      // The annotated input is only used to read the timeout further down.
      XiNode inputAnnot = input.getFirstChild(); // annotated input   
      
      ActivityController activityController = cxt.getActivityController();

      // The requestor sends the request; a non-null receiver means a reply is still to come.
      SoapReceiver soapReceiver = requestor.execute(cxt, context, input, m_bIsXiImplementationNeeded, context.isTracing());
      
      // start the timer and mark the activity as pending
      if (soapReceiver != null) {
         // The operation context is held under the invocation name; postEval's JMS branch reads it
         // back under the same key.
         JMSRequestReplyEx.HeldOperationContext hoc = new JMSRequestReplyEx.HeldOperationContext(soapReceiver.getOperationContext());
         cxt.addToHeldResource(cxt.getInvocationName(), hoc);
            
         // Timer length comes from the annotated input, so the job waits until postEval or
         // cancelled is called.
         activityController.setPending(requestor.getTimeout(inputAnnot));
      }
        
      // The real output is produced by postEval once the reply arrives.
      return null; // Important. 
   }

   public ConfigError[] getConfigErrors() {
      return SOAPActivitiesConfValidator.getConfigErrors((SoapRequestConfig)mConfig);
   }
   
   /**
    * Returns null when mConfig is not yet built; otherwise SOAP plugin errors come first, followed
    * by the transport errors.
    */
   public SmElement[] getErrorClasses() {
	   
      if (mConfig == null)
         return null;
         
	  final String[] builtInErrorClassNames = { "InvalidEnvelopeException", "SerializationException", "DeserializationException" };

      // An empty second array is passed, and a null result is replaced by an empty array so the
      // length sum below is safe.
      SmElement[] soapPluginErrorClasses = SoapPluginExceptionsLoader.getInstance().getErrorClasses(mConfig.getErrorClasses(), new String[0]);          
      if (soapPluginErrorClasses == null) {
         soapPluginErrorClasses = new SmElement[0];
      }

      SmElement[] transportErrorClasses = null;

      // HTTP takes priority over JMS here, while init checks JMS first.
      if (mConfig.hasHttpEndpoint()) {
         transportErrorClasses = HttpActivityUtilities.getHttpClientErrors();
         if (transportErrorClasses == null) {
            transportErrorClasses = new SmElement[0];
         }
      }
      else if (mConfig.hasJmsEndpoint()) {
         // JMS always contributes exactly five classes: message create, session create, send,
         // receive and activity timeout.
         transportErrorClasses = new SmElement[5];
         transportErrorClasses[0] = JMSPluginExceptionsLoader.getInstance().getMessageCreateException();
         transportErrorClasses[1] = JMSPluginExceptionsLoader.getInstance().getSessionCreateException();           
         transportErrorClasses[2] = JMSPluginExceptionsLoader.getInstance().getSendException(); 
         transportErrorClasses[3] = JMSPluginExceptionsLoader.getInstance().getReceiveException();
         transportErrorClasses[4] = ActivityExceptionsLoader.getActivityTimedOutException();            
      }
      else {
         transportErrorClasses = new SmElement[0];
      }

      // For example, 3 SOAP classes and 5 JMS classes give length 8, with SOAP errors at indexes 0
      // to 2 and transport errors at 3 to 7.
      SmElement[] schemaExceptionClasses = new SmElement[ soapPluginErrorClasses.length + transportErrorClasses.length];

      int cursor = 0;
      for(int i = 0 ; i < soapPluginErrorClasses.length ; i++) {
         schemaExceptionClasses[cursor++] = soapPluginErrorClasses[i];
      }

      for(int i = 0 ; i < transportErrorClasses.length ; i++) {
         schemaExceptionClasses[cursor++] = transportErrorClasses[i];
      }
      
      return schemaExceptionClasses;
   }

   /**
    * handle all possible outcomes of interaction with SOAP server:
    *    pass thru exceptions;
    *    handle JMS/SOAPMessage and finished eval cycle
    * @throws ActivityException
    * @return XiNode
   */
  public XiNode postEval( ProcessContext cxt, Object replyMsg)
     throws ActivityException {

    XiNode xOutPut  = null;
    Object body     = null;
    Throwable cause = null;

    // The held HTTP driver is removed for every HTTP reply, whatever its kind, using the same key
    // as cancelled.
    if (requestor.getTransport().equals("http")) {
       cxt.removeFromHeldResource(cxt.getInvocationName() + TransportDriverWrapper.TRANSPORT_HTTP_DRIVER);
    }   

    //1. pre-process the input

    if (replyMsg instanceof SoapJmsResponseMessage) {
       SoapJmsResponseMessage jmsMessage = (SoapJmsResponseMessage)replyMsg;

       // Context stored by eval under the invocation name.
       JMSRequestReplyEx.HeldOperationContext hoc = (JMSRequestReplyEx.HeldOperationContext)cxt.getHeldResource(cxt.getInvocationName());
       OperationContext ctx = hoc.value;
     
     
       try {
          body = jmsMessage.getSoapMessage();  // this is SoapMessage 
          
          SoapMessage sm = (SoapMessage)body;
          Boolean isSoapFaultObj;
          
          // With the SOAP/JMS spec flag on, the W3C fault property may come as a Boolean or as a
          // String; a String is parsed so only "true" in any case gives true.
          if (requestor instanceof SoapJmsRequestor &&
              ((SoapJmsRequestor)requestor).isSoapJmsSpecFlagON())
          {
             Object objSoapFault = sm.getTransportContext().getFieldMap().
                get(SOAPJMSConstants.JMS_SOAPFAULT_PROPERTY_W3C);
             
             if (objSoapFault instanceof Boolean)
                isSoapFaultObj = (Boolean)objSoapFault;
             else
                isSoapFaultObj = Boolean.parseBoolean((String)objSoapFault);
          }
          else {
             // Without the spec flag the fault property is read as a Boolean and may be absent.
             isSoapFaultObj = (Boolean)sm.getTransportContext().getFieldMap().
                          get(SOAPJMSConstants.JMS_SOAPFAULT_PROPERTY);
          }

          // An absent property counts as no fault.
          boolean isSoapFault = ((isSoapFaultObj == null) ? false : isSoapFaultObj);
          
          // A reply is normal only when neither the SOAP body nor the JMS property marks a fault.
          if( !sm.isFault() && !isSoapFault )
          {
             // inspect the input and if it is not a JMS SOAP Fault
             // proceed with the interaction as normal
           Pair dataOpCtxt = new Pair(body, ctx);  //body is SoapMessage
           XiNode outputXINode;

           // The first element of the returned pair is the output node.
           Pair outputPair = XDataSoapHelper.extractXData(dataOpCtxt,soapEngineConfig,iRepoAgent, !m_bIsXiImplementationNeeded );
           outputXINode = (XiNode)outputPair.getFirst();    
        
           // The context element is stripped from the body before output.
           removeContextNode(outputXINode);
             
           // The JMS transport field map supplies runtime values for the configured application
           // properties.
           Map appProp = ((SoapJmsResponseMessage)replyMsg).getTransportMessage().getTransportContext().getFieldMap();
           XiNode dataNode = (XiNode)outputXINode.getFirstChild();           
           addApplicationProperties(appProp, dataNode, this.getConfigParms(), repoAgent);
           
           // Only this path returns normally from the JMS branch; the release in finally still
           // runs.
           return outputXINode;
          }
          else 
          {  
           //this is the handling of the JMS SOAP Fault scenario.
           Pair dataOpCtxt = new Pair(body, ctx);  //body is SoapMessage
           XiNode outputXINode;
             
           // Faults are extracted with the config and the logger's error handler, and the node is
           // kept in xOutPut for the exception thrown below.
           outputXINode = (XiNode)XDataSoapHelper.new_extractXData(mConfig, dataOpCtxt, mLogger.getErrorHandler(), soapEngineConfig,iRepoAgent, !m_bIsXiImplementationNeeded  ).getFirst();
           xOutPut = outputXINode;
           Map appProp = ((SoapJmsResponseMessage)replyMsg).getTransportMessage().getTransportContext().getFieldMap();
           XiNode dataNode = (XiNode)outputXINode.getFirstChild();           
           addApplicationProperties(appProp, dataNode, this.getConfigParms(), repoAgent);
          }
       }
       catch (Exception e) {
             // Any failure during extraction is reported as a deserialization error.
             mLogger.throwDeserializationError("SOAPPLUGIN-100004", e.toString(), e);
       }
       finally {
          // The requestor is released on every outcome of the JMS reply, including the normal
          // return.
          requestor.release(cxt);
       }
       
       // Reached after a JMS fault, throwing SOAPPLUGIN-100023 with the extracted fault node.
       throw new ActivityException("SOAPPLUGIN-100023","",xOutPut);    
    }
        
    // A bare SoapMessage is an HTTP reply.
    if (replyMsg instanceof SoapMessage)// this the HTTP SOAP reply Message
    {
       // An HTTP reply with no mConfig is an internal error.
       if (mConfig == null) {
          mLogger.throwInternalError("SOAPPLUGIN-100016");
       }
       
       body = replyMsg;

       try {
          //
          // grab the OperationContext stored in the out-band Hashmap
          //
          OperationContext ctx = (OperationContext)((SoapMessage)body).getTransportContext().getFieldMap().get("op_context"); 
          
          Pair dataOpCtxt = new Pair(body, ctx); // body is SoapMessage
          
          ((SoapMessage)body).getTransportContext().getFieldMap().remove("op_context");
          

          // Same extraction as the JMS fault path, after which the context element is stripped.
          Pair outputPair = XDataSoapHelper.new_extractXData(mConfig, dataOpCtxt, mLogger.getErrorHandler(), soapEngineConfig,iRepoAgent, !m_bIsXiImplementationNeeded );
          xOutPut = (XiNode)outputPair.getFirst();
          
          removeContextNode(xOutPut);
       } catch (Exception e) {
          mLogger.throwDeserializationError("SOAPPLUGIN-100004", e.toString(), e);
       }
       // An HTTP reply always ends by throwing SOAPPLUGIN-100023 with the extracted node, the same
       // code as the JMS fault path.
       throw new ActivityException("SOAPPLUGIN-100023","",xOutPut);    
    } 
    
    // HTTP transport exceptions are rethrown unchanged, without releasing the requestor.
    if (replyMsg instanceof HTTPException) {
    	
       // this is SOAP response from HTTP operation
       cause = ((HTTPException)replyMsg);
       throw (HTTPException)cause;
    }
    
    // Timeouts are also rethrown unchanged.
    if (replyMsg instanceof ActivityTimedOutException) {
      cause = (ActivityTimedOutException)replyMsg;
      throw (ActivityTimedOutException)cause;
    }

    // JMS errors release the requestor first, then are rethrown.
    if (replyMsg instanceof JMSPluginException) {
    	 requestor.release(cxt);
    	 
       // this is SOAP response from JMS operation
      cause = (JMSPluginException)replyMsg;
      throw(JMSPluginException)cause;
    }

    // A parse failure releases the requestor and is reported as an envelope error; the
    // RuntimeException is thrown only if throwEnvelopeError returns.
    if (replyMsg instanceof SAXParseException) {
  	  requestor.release(cxt);
        mLogger.throwEnvelopeError("SOAPPLUGIN-100002", replyMsg.toString(),
           (SAXParseException)replyMsg);
        throw new RuntimeException();
    }

    else {
       // fails the above checks?
       requestor.release(cxt);
       // Any other reply releases the requestor, has its context node stripped when it is an
       // XiNode, and is passed to the superclass.
       if( replyMsg  instanceof XiNode )
          removeContextNode((XiNode)replyMsg);
       return super.postEval(cxt,replyMsg);
    }
  }

  /**
   * Looks only at the direct children of the first child (the body) and removes the first one
   * named QN_CONTEXT; a missing body changes nothing.
   */
  private void removeContextNode(XiNode xOutPut) {
     XiNode bodyNode = xOutPut.getFirstChild();
     if( bodyNode != null )
     {
        Iterator iter =  bodyNode.getChildren();
        while( iter.hasNext() )
        {
           XiNode tempNode = (XiNode)iter.next();
           if( ContextSchemaReader.QN_CONTEXT.equals( tempNode.getName()))
           {
              tempNode.getParentNode().removeChild(tempNode);
              // Stops right after the removal so the iterator is not advanced over the changed
              // child list, and at most one context node goes.
              break;
           }
        }
     }
  }
      
  /**
   * method to add _applicationProperties node at the root level of the schema
   * @param msgnode
   * @throws ObjectRepoException
   * @throws JMSException
   */
  static private void addApplicationProperties(Map appProp,XiNode msgnode, XiNode configParms, RepoAgent repoAgent) throws ObjectRepoException, JMSException{
      
      final SmFactory f = SmFactory.newInstance();
      MutableSupport.createType(f.createMutableSchema(), "runTimeContextType");

      // Walks sharedChannels then jmsChannel in config parms; if either is missing the message
      // node is left untouched.
      ExpandedName eN = ExpandedName.makeName("sharedChannels");
      XiNode sharedchannel_node = XiChild.getChild(configParms, eN);
      if (sharedchannel_node ==null){
          return; 
      }
      eN = ExpandedName.makeName("jmsChannel");
      XiNode jms_node = XiChild.getChild(sharedchannel_node, eN);
      if (jms_node ==null){
         return;
      }

      // The path of the shared JMS application-properties resource; null or empty means there is
      // nothing to add.
      String path = XiChild.getString(jms_node,QN_JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE);
      
      if (path == null || path.length()==0){
          return;
      }
     
      // The _applicationProperties element is appended before it is filled, so it is present even
      // when no property matches.
      final XiNode INode = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("http://tibco.com/namespaces/tnt/plugins/soap", "_applicationProperties"));
      msgnode.appendChild(INode);
      copySharedJmsApplicationProperties(appProp, INode, path, repoAgent);
      
      
      
  }
  
  /**
   * Loads the shared JMS resource at the path and copies only the declared properties that have a
   * runtime value.
   */
  static private void copySharedJmsApplicationProperties(Map appProp, XiNode root, String path, RepoAgent repoAgent) throws ObjectRepoException, JMSException{

      String repoUri = null;
      ObjectProvider rp = repoAgent.getObjectProvider();
     try{
           // The "sharedjmsapp" factory is registered only when missing; a NotAllowedException
           // from registration is ignored.
           if (rp.getFactory(XiNode.class, "sharedjmsapp") == null) {
              rp.registerFactory("sharedjmsapp", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
           }
     }
           catch(NotAllowedException e){
           // ignored
           }
      // The path is resolved to a repository URI and loaded as an XiNode, whose config child holds
      // the property definitions.
      repoUri = repoAgent.getRepoURI(path);
      XiNode resource = (XiNode)rp.getObject(repoUri,  XiNode.class, false);
      XiNode config = XiChild.getChild(resource, ExpandedName.makeName("config"));
      
      XiNode application_node = XiChild.getChild(config, JMSDataConstants.APP_PROPS_EN);        
          
      // With no application properties defined, root stays empty.
      if (application_node ==null){
         
         return;
     }
     
     XiFactory f = XiFactoryFactory.newInstance();
      
     // For example, with "prio" and "region" declared and the map holding prio=4, only an element
     // named prio with the value "4" is added.
     for(Iterator i = XiChild.getIterator(application_node); i.hasNext();){
        XiNode _prop = (XiNode)i.next();
        String _name = XiChild.getString(_prop,JMSDataConstants.APP_PROPS_NAME_COL_EN);
        
        Object runValue = appProp.get(_name);
        if (runValue != null){
           XiNode _propdef = f.createElement(ExpandedName.makeName(_name));
           _propdef.setStringValue(runValue.toString());
           root.appendChild(_propdef);  
        }
     }
     
     
  }
  
  /**
   * One NoInputValidation policy flag turns off annotated, typed and validated input together.
   */
  public boolean wantsAnnotatedInput() {
     return !Policy.isSet("com.tibco.plugin.soap.SOAPSendReceiveActivity.NoInputValidation");
  }
  
  public boolean wantsTypedInput() {
     return !Policy.isSet("com.tibco.plugin.soap.SOAPSendReceiveActivity.NoInputValidation");
  }
  
  public boolean wantsValidatedInput() {
     return !Policy.isSet("com.tibco.plugin.soap.SOAPSendReceiveActivity.NoInputValidation");
  }
  
  /**
   * A separate NoOutputValidation flag controls output validation.
   */
  public boolean wantsOutputValidated() {
     return !Policy.isSet("com.tibco.plugin.soap.SOAPSendReceiveActivity.NoOutputValidation");
  }
     
   /**
    * Returns true only when no request or response security policy applies, a non-DOM condition
    * holds for the operation and forceDOMModel is not set; for example, a request policy alone
    * gives false at the first step.
    */
   protected boolean isXiImplementationNeeded()
   {
      // 1. If request or response security policies are needed then we must have the DOM in place
      boolean bIsXiImplNeeded = (! ( m_bIsRequestSecurityPolicyNeeded || m_bIsResponseSecurityPolicyNeeded) );
      
      if (bIsXiImplNeeded ) {
         bIsXiImplNeeded = ConfigUtils.isOneOfTheConditionsForNonDOM( mConfig, mConfig.getWsOperationName() );
      }
      
      if (bIsXiImplNeeded && Policy.isSet("com.tibco.plugin.soap.forceDOMModel")) {
         bIsXiImplNeeded = false;
      }
      
      return bIsXiImplNeeded;
   }

   /**
    * Read from config parms; init sets it on mConfig before requestor.initialize.
    */
   private String getAttachmentStyle(){
      
      return XiChild.getString(this.getConfigParms() , SOAP_ATTACHMENT_STYLE_EN);
   }
}
