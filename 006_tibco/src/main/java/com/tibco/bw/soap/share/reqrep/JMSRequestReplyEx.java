/*
 * Extends the JMS request-reply sender so that a SOAP-over-JMS reply becomes process data. The
 * base class calls the overridden factory to get the inner listener, and that listener's onMessage
 * converts the JMS message into a SOAP message. It then reads the operation context and the SOAP
 * exchange context, which are held in the process context under keys built from the invocation
 * name. Fault replies are reshaped into a per-operation faults document, run through the fault
 * mapper and passed to the exchange's reply handler. Normal replies run through the output mapper,
 * their context is stored in an exchange event context, and the body is released to the waiting
 * activity. The two nested holder classes wrap those contexts as process resources, and they must
 * be held before the reply is handled.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.ae.tools.palettes.servicepalette.SetContextActivity;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.bw.service.serviceAgent.BwAgentEventContextWrapper;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.plugin.share.soap.errors.DeserializationException;
import com.tibco.plugin.share.soap.transport.jms.SOAPJMSConstants;
import com.tibco.plugin.share.soap.transport.jms.SoapJmsResponseMessage;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.share.ContextSchemaReader;
import com.tibco.spin.share.FaultContextSchemaReader;
import com.tibco.spin.soap.domModels.ExtendedDomXmlElement;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;
import com.tibco.xml.xdata.InputData;
import com.tibco.xml.xdata.bind.BindingRunner;
import com.tibco.xml.xdata.xpath.Variable;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.VariableList;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JMSRequestReplyEx extends JMSRequestReply {

	protected ISoapServiceConfig serviceConfig;
	protected boolean isDomRequired;
	protected ThreadPool threadPool;
	/** The BindingRunner for the output context mapper **/
	private BindingRunner outputBindingRunner;
	/** The SmParticleTerm that represents the output context mapper */
	private SmParticleTerm outputTerm;
	/** The BindingRunner for the fault context mapper **/
	private BindingRunner faultBindingRunner;
	/** The SmParticleTerm that represents the fault context mapper */
	private SmParticleTerm faultTerm;
	
	/**
	 * Instantiates a new JMS request reply.
	 *
	 * @param senderConfiguration the sender configuration
	 * @param recvConfiguration the recv configuration
	 * @param serviceConfig the SOAP service configuration
	 * @param isDomRequired whether a DOM is required when extracting the reply data
	 */
	public JMSRequestReplyEx(SenderConfiguration senderConfiguration, ReceiverConfiguration recvConfiguration, ISoapServiceConfig serviceConfig,boolean isDomRequired) {
		super(senderConfiguration, recvConfiguration, JMSMessageSerializer.getInstance());
		this.serviceConfig = serviceConfig;
		threadPool = Engine.getThreadPool("SoapJmsThreadPool", 10);
		this.isDomRequired = isDomRequired;
	}

	/**
	 * Adds the output and fault mappers; if a runner is left null, runMapper yields null for that
	 * path and no context document is stored from it.
	 */
	public JMSRequestReplyEx(SenderConfiguration senderConfiguration, ReceiverConfiguration recvConfiguration, ISoapServiceConfig serviceConfig,boolean isDomRequired,
			BindingRunner outputBindingRunner,SmParticleTerm outputTerm,BindingRunner faultBindingRunner,SmParticleTerm faultTerm) {
		this(senderConfiguration, recvConfiguration, serviceConfig,isDomRequired);
		this.outputBindingRunner = outputBindingRunner;
		this.outputTerm = outputTerm;
		this.faultBindingRunner =faultBindingRunner;
		this.faultTerm = faultTerm;
	}
	
	/**
	 * Factory hook of the base class; returning the extended listener sends replies through the
	 * SOAP handling below instead of the plain JMS handling.
	 */
	@Override
	protected JMSRequestReply.ReplyListener createReplyListener(Session session, MessageConsumer consumer, Destination replyDestination,
    boolean requestHadExceptions, ProcessContext context, SenderResponseMessageFactory responseMessageFactory)
    throws Exception
    {
		return new ReplyListenerEx(session, consumer, replyDestination,
    			requestHadExceptions,context, responseMessageFactory, this);
    }


	/**
	 * Inner, non-static class, so it reads serviceConfig, isDomRequired and the mapper fields of
	 * the enclosing sender.
	 */
	class ReplyListenerEx extends JMSRequestReply.ReplyListener {
		protected JMSRequestReply sender;
		private XiFactory xiFactory = XiFactoryFactory.newInstance();
	    private static final String FAULT_CODE = "faultcode";
	    private static final String FAULT_ACTOR = "faultactor";
	    private static final String FAULT_STRING = "faultstring";
	    private static final String CONTEXT = "Context";

	    
	    protected ReplyListenerEx(Session session,
				MessageConsumer consumer, Destination replyQueue,
				boolean isTransactional, ProcessContext pc,
				SenderResponseMessageFactory responseFactory,
				JMSRequestReply sender2)
				throws Exception {
			super(session, consumer, replyQueue, isTransactional, pc,
					responseFactory);
			sender = sender2;
		}
    	/**
    	 * Three outcomes complete the waiting activity through setReady: a decoded reply body, a
    	 * JMSReceiveException or IncomingFaultException, or a DeserializationException for any
    	 * later failure. A null message is only logged, and a fault that has an exchange context
    	 * goes to that context's reply handler instead of setReady.
    	 */
    	@Override
    	public void onMessage(Message response) {
    		
    		if(response == null) {
                engine.logException(TraceMessageBW.build("BW-JMS-100035"), null);
                return;
            }

            SoapJmsResponseMessage soapMessage = null;
            
            try
            {
                // The factory must produce a SoapJmsResponseMessage; a failed creation or cast is
                // logged and reported to the activity as a JMSReceiveException.
                soapMessage = (SoapJmsResponseMessage)responseFactory.createResponseMessage(response);
            } catch(Throwable e)
            {
                engine.logException(TraceMessageBW.build("BW-JMS-100023"), e);
                try
                {
                    ac.setReady(new JMSReceiveException(e, "BW-JMS-100023"));
                } catch(Throwable e2)
                {
                    engine.logException(TraceMessageBW.build("BW-JMS-100041"), e2);
                }
                return;
            }
            try{
            	// If nothing is held under the invocation name, x is null and the dereference
            	// throws, which the outer catch turns into a DeserializationException.
            	HeldOperationContext x = (HeldOperationContext) pc.getHeldResource(pc.getInvocationName());
            	OperationContext opContext = x.value;

            	
            	
            	SoapMessage soapMsg = soapMessage.getSoapMessage();
            	XiNode contextNode = null;
            	
            	ExpandedName faultName = null;
        		ExpandedName payloadName = null;
            	
            	
            	// A reply counts as a fault if the SOAP body is a fault or this JMS property is
            	// true; a non-Boolean property value fails the cast and ends in the outer catch.
            	Object isFaultProperty = soapMsg.getTransportContext().getFieldMap().get(SOAPJMSConstants.JMS_SOAPFAULT_PROPERTY);
            	
            	boolean isFault = false;
            	
                if(isFaultProperty!=null)
                	isFault = ((Boolean)isFaultProperty).booleanValue();
                
                // The key is the prefix plus the invocation name, e.g. invocation "Call1" gives
                // "SOAP_EXCHANGE_CONTEXTCall1"; sxc is null only when a holder exists with a null
                // value, since a missing holder throws here.
                SoapMessageExchangeContext sxc = ((HeldSoapMessageExchangeContext) pc.getHeldResource(
                		 HeldSoapMessageExchangeContext.SOAP_EXCHANGE_CONTEXT_PREFIX + pc.getInvocationName())).value;
                
            	if(soapMsg.isFault() || isFault){
            		if(sxc!=null){
            			Pair pair  = new Pair(soapMsg,opContext);
        				// The returned pair holds the fault message first and the fault detail
        				// second.
        				Pair ret = XDataSoapHelper.new_extractXData(serviceConfig,pair,null,serviceConfig.getSoapEngineConfig(),serviceConfig.getSoapEngineConfig().getResourceProvider(),isDomRequired);
        				XiNode faultMsg = (XiNode)ret.getFirst();
        				
        				XiNode faultDetail = (XiNode)ret.getSecond();
        				// Reshaping happens only when both fault mapper pieces exist; otherwise
        				// the raw detail reaches runMapper, which returns null when the runner is
        				// null.
        				if(faultTerm!=null && faultBindingRunner!=null)
        					faultDetail = buildFaultDocument(soapMsg, faultDetail,sxc.getFaultNames(),opContext);
        				
        				if(faultDetail!=null)				
        					sxc.setFaultContextDocument(this.runMapper(faultBindingRunner, faultTerm,faultDetail));
        				
        				sxc.getReplyHandler().fault(faultMsg, null, null);
        				
        			}else {    
        				// Without an exchange context the raw SOAP fault is handed straight to the
        				// waiting activity.
        				IncomingFaultException faultException = new IncomingFaultException(soapMsg);
        				ac.setReady(faultException);
        			}	
            		
            	}else{
            		Pair pair  = new Pair(soapMsg,opContext);
    				// The returned pair holds the reply body first and its context second.
    				Pair ret = XDataSoapHelper.extractXData(pair, serviceConfig.getSoapEngineConfig(),serviceConfig.getSoapEngineConfig().getResourceProvider(),isDomRequired);
    				XiNode response2 = (XiNode)ret.getFirst();
    				XiNode currentContext = (XiNode)ret.getSecond();
    				
    				// With no output runner this gives null, so no context is stored and
    				// setExchangeContext returns early.
    				currentContext = this.runMapper(outputBindingRunner, outputTerm,currentContext);
    				
    				// As in the fault branch, the output context is only set when an exchange
    				// context is held.
    				if(sxc!=null)
    					sxc.setOutputContextDocument(currentContext);
    				
    				
            		
            		//Set the Exchange context in the process context
            		setExchangeContext(pc,currentContext);
    				ac.setReady(response2);
            	}
            }catch(Throwable throwable)
            {
                try
                {
                    // Any failure above, including a mapping error raised by assertNoErrors, is
                    // reported as a DeserializationException carrying the original message.
                    ac.setReady(new DeserializationException(throwable.getMessage(), throwable.toString()));
                } catch(Throwable throwable1)
                {
                    engine.logException(TraceMessageBW.build("BW-JMS-100041"), throwable1);
                }
            }
             
           
        }
    	
    	/**
    	 * Builds a document whose root is the operation name plus "Faults", e.g. operation
    	 * "getQuote" gives "getQuoteFaults". The root holds the fault payload (wrapped or not),
    	 * any Context element found in the payload, and a Context element holding faultcode,
    	 * faultstring and faultactor.
    	 */
    	private XiNode buildFaultDocument(SoapMessage soapMsg, XiNode faultDetail,HashMap faultNames,OperationContext opContext) {
    		XiNode faultsDocument = xiFactory.createDocument();
    		String opName = opContext.getOperationName();
    		String faultsName = opName + "Faults";
    		XiNode faultsElement = xiFactory.createElement(ExpandedName.makeName(faultsName));
    		faultsDocument.appendChild(faultsElement);
    		if (faultDetail != null) {
    			XiNode faultPayload = faultDetail.getFirstChild().copy();
    			XiNode contextNode = null;
    			// A Context child is lifted out of the payload so it becomes a sibling of the
    			// payload under the faults root; if several match, only the last removed is kept.
    			Iterator children = faultPayload.getChildren();
	   			while(children.hasNext()) {
	   				XiNode faultChild  = (XiNode) children.next();
	   				if (ContextSchemaReader.QN_CONTEXT.equals(faultChild.getName())) {
	   					contextNode = faultPayload.removeChild(faultChild);
	   				}
    			}
    			ExpandedName elemName = faultDetail.getFirstChild().getName();
    			// A default fault element with no namespace is appended unwrapped; any other
    			// payload is wrapped in the element that SoapReceiver.getFaultName maps from the
    			// declared fault names.
    			if(elemName.getNamespaceURI() == null && "defaultFaultElement".equals(elemName.getLocalName())) {
           		   faultsElement.appendChild(faultPayload);
                } else {
    				ExpandedName soapFaultElement = SoapReceiver.getFaultName(faultNames,elemName);
    				XiNode faultPayloadWrap = xiFactory.createElement(soapFaultElement);
    				faultsElement.appendChild(faultPayloadWrap);
    				faultPayloadWrap.appendChild(faultPayload);
    			}
    			if (contextNode != null) {
    				faultsElement.appendChild(contextNode);
    			} 
    		}
    		
    		// Empty defaults keep all three fault fields present in the Context even when the body
    		// has no blocks or lacks a field.
    		String faultCode = "";
    		String faultString = "";
			String faultActor = "";
    		// Build a Context node with the fault code, string and actor taken from the SOAP body.
    		List blocks = soapMsg.getSoapBodyBlocks();				
			if (blocks.size() > 0) {
				// Only the first body block is read, and its children are compared on their DOM
				// node names against the three field names; a later match overwrites an earlier
				// one.
				ExtendedDomXmlElement headerElement = (ExtendedDomXmlElement) blocks.get(0);
				org.w3c.dom.Element domElement = headerElement.getDomElement();
    			NodeList childNodes = domElement.getChildNodes();
    			for (int index = 0; index < childNodes.getLength(); index++) {
    				Node node = childNodes.item(index);
    				String nn = node.getNodeName();
    				if (nn.equals(FAULT_CODE)) {
        			   faultCode = node.getTextContent(); 
    				} else if (nn.equals(FAULT_STRING)) {
    					faultString = node.getTextContent();
    				} else if (nn.equals(FAULT_ACTOR)) {
    					faultActor = node.getTextContent();
    				} 
    			}
    		}
    		// The Context element and its three children are made in the namespace of the
    		// canonical fault context element and typed by its schema.
    		SmElement faultSchemaTermVal = FaultContextSchemaReader.getInstance().getCanonicalContextElement();
    		XiNode contextDocVal = 
				(XiNode) xiFactory.createElement(ExpandedName.makeName(faultSchemaTermVal.getNamespace(),CONTEXT), 
						faultSchemaTermVal, faultSchemaTermVal.getType());
    		XiChild.appendString(contextDocVal, ExpandedName.makeName(faultSchemaTermVal.getNamespace(), FAULT_CODE), faultCode);
    		XiChild.appendString(contextDocVal, ExpandedName.makeName(faultSchemaTermVal.getNamespace(), FAULT_STRING), faultString);
    		XiChild.appendString(contextDocVal, ExpandedName.makeName(faultSchemaTermVal.getNamespace(), FAULT_ACTOR), faultActor);
    		faultsElement.appendChild(contextDocVal);
    		    		
    		return faultsDocument;		
    	}
    	

    	
    	/**
    	 * Stores the same document as both input and fault context of the process's exchange event
    	 * context. It creates and registers an internal exchange context under
    	 * "InternalExchangeContext" when none exists, and it writes only if the event is an
    	 * ExchangeContext.
    	 */
    	protected void setExchangeContext(ProcessContext pc,XiNode contextDoc){
    		if (contextDoc == null)
    			return;
    		
        	EventContext evt = this.findEventContext(pc);
        	
        	if(evt==null){
        		SetContextActivity.InternalEventExchangeContext evtNew = new SetContextActivity.InternalEventExchangeContext();
        		pc.setEventContext("InternalExchangeContext", evtNew);
        		evt = evtNew;
        	}
    		if(evt instanceof ExchangeContext ){
    			((ExchangeContext)evt).setInputContextDocument(contextDoc);
    			((ExchangeContext)evt).setFaultContextDocument(contextDoc);
    		}
    	}
    	
    	/**
    	 * Returns the first event in the process's event vector that is an agent wrapper or an
    	 * internal exchange context. It returns null when there is no vector or no match.
    	 */
    	private EventContext findEventContext(ProcessContext pc){
    		EventContext evt = null;
        	
        	//Get the event
    		Vector eventVector = (Vector)pc.getEventContext();
    		if (eventVector == null) return null;
    		
    		Object[] eventArray = eventVector.toArray();
    		for (int i = 0; i < eventArray.length; i++) {
    			if(eventArray[i] instanceof BwAgentEventContextWrapper){
    				evt = (EventContext)eventArray[i];
    				break;
    			}else if(eventArray[i] instanceof SetContextActivity.InternalEventExchangeContext){
    				evt= (EventContext)eventArray[i];
    				break;
    			}
    		}
    		return evt;
    	}
    	
    	/**
    	 * Binds contextDoc to a variable named after the term and typed as a document of that
    	 * term, then runs the binding once and returns its result. Errors are checked before and
    	 * after the result is read. With no runner it returns null, and with a runner the term
    	 * must be non-null.
    	 */
    	public XiNode runMapper(BindingRunner bindingRunner, SmParticleTerm bindingTerm,XiNode contextDoc)
    			throws TransformerConfigurationException, SAXException {

    		XiNode result = null;
    		if (bindingRunner != null) {
    			VariableDefinitionList defList = new VariableDefinitionList();

    			defList.add(new VariableDefinition(bindingTerm.getName(), XTypeFactory
    					.createDocument(XTypeFactory.create(bindingTerm))));

    			VariableList varList = new VariableList(defList);
    			Variable variable = new Variable(contextDoc);
    			varList.setVariable(bindingTerm.getName(), variable);
    			InputData inputData = bindingRunner.getOnceOnlyBinding(varList);
    			inputData.assertNoErrors();
    			result = inputData.getXiNode();
    			inputData.assertNoErrors();
    		}
    		return result;
    	}
	}
	
	/**
	 * Holds the exchange context as a process resource under the prefix plus the invocation name;
	 * release does nothing.
	 */
	public static class HeldSoapMessageExchangeContext implements ProcessResource{

		public static String SOAP_EXCHANGE_CONTEXT_PREFIX = "SOAP_EXCHANGE_CONTEXT";

		public SoapMessageExchangeContext value;
		public HeldSoapMessageExchangeContext(SoapMessageExchangeContext sxc){
			this.value = sxc;
		}
		public void release() throws Exception {
		}
	}
	
	/**
	 * Holds the operation context under the bare invocation name, where onMessage looks it up;
	 * release does nothing.
	 */
	public static class HeldOperationContext implements ProcessResource{
		
		public OperationContext value;
		public HeldOperationContext(OperationContext sxc){
			this.value = sxc;
		}
		public void release() throws Exception {
			
		}
	}
}
