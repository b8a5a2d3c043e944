/*
 * Sends the one outcome of a server-side SOAP operation through a BWSoapletFinisher: a mapped
 * reply, no reply, or a fault. Once an outcome has gone out, it sets replyDone and calls notify()
 * on this object so that a thread waiting on the finisher can resume. The constructor indexes the
 * operation's WSDL faults. The event context, operation context, binding runners and context types
 * come in through setters afterwards. reply maps an optional output context, builds the reply,
 * fills the transport field map and sends it. fault maps an optional fault context to get
 * faultcode, faultstring and faultactor overrides and JMS properties, then sends either a declared
 * WSDL fault or a generic receiver fault.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.binding.soap.BWSoapletFinisher;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.plugin.share.attachments.mime.MimeHeadersHelper;
import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.soap.domModels.BWGenericFaultException;
import com.tibco.spin.soap.domModels.DomXmlElement;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.spin.soap.processors.IContextConstants;
import com.tibco.spin.soap.processors.context.InvalidContext;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.util.FaultUtils;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.SchemaUtils;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.WsdlToSchemaUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.impl.fault.ReceiverFaultException;
import com.tibco.xml.soap.impl.fault.SenderFaultException;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.xdata.bind.BindingRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to reply, send no reply and fault back for server side operations.
 * This class is the implementation of <code>XDataSoapletFinisher</code>.
 * This implementation will handle the reply/no reply/fault and it uses <code>BWSoapletFinisher</code> methods. 
 */
public class DefaultXDataSoapletFinisher implements XDataSoapletFinisher {

    
    /**
     * Supplies the SOAP version, transport type and engine config that reply and fault read on
     * every call.
     */
    private ISoapServiceConfig serviceConfig;

    /**
     * Does the actual sending of replies and faults; this class only prepares what it sends.
     */
    private BWSoapletFinisher soapletFinisher;

    /**
     * Used to detect service-agent requests and, in throwException, to give the SOAP version of
     * the sender fault.
     */
    private SoapMessage inputMessage;
    /**
     * Fallback reply when XDataSoapHelper returns null, and the donor of a transport context for a
     * new reply that has none.
     */
    private SoapMessage outputMessage;

    /**
     * Becomes true once an outcome has been handed to soapletFinisher without error; it decides
     * whether waiters are notified and whether closeConnection sends a fault.
     */
    private boolean replyDone;

    private SoapLogger soapLogger;
    private SoapEventContext eventContext;
    private OperationContext operationContext;
	/**
	 * The output runner and type map the event's output context document in reply; the fault pair
	 * is used in fault only when both are non-null.
	 */
	private BindingRunner outputBindingRunner;
	private SmParticleTerm outputContextType;
	private BindingRunner faultBindingRunner;
	private SmParticleTerm faultContextType;
	
	/**
	 * Default SOAP 1.2 subcode, used when the fault context gives no non-empty faultcode.
	 */
	public static final ExpandedName SOAP12_SERVER_FAULTCODE_EXPANDED_NAME = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "Receiver");
	
    /**
     * eventContext starts null and must be set before reply, which reads it without a check;
     * isServiceAgentRequest stays false when inputMessage is null.
     */
    public DefaultXDataSoapletFinisher(ISoapServiceConfig serviceConfig, BWSoapletFinisher soapletFinisher,
                                       SoapMessage inputMessage, SoapMessage outputMessage, SoapLogger soapLogger, WsOperation operation, boolean longFlag) {
        this.serviceConfig = serviceConfig;
        this.soapletFinisher = soapletFinisher;
        this.inputMessage = inputMessage;
        this.outputMessage = outputMessage;
        this.soapLogger = soapLogger;
        this.eventContext = null;
        if (inputMessage != null) {
        	this.isServiceAgentRequest = SoapMessageUtil.isRequestForServiceAgent(inputMessage.getTransportContext());
        }

        this.longFlag = longFlag;
        initFaultMaps(operation);
    }
    
    /**
     * Schema fault elements keyed by element name; fault looks a declared fault's element up here
     * by faultName.
     */
    private Map faultElementsByName;
    /**
     * Maps each fault message's local name to its operation fault's local name; fault uses the
     * result as the child name to pick from the mapped fault context.
     */
    private HashMap faultNameMap;
    public static final String CONTEXT = "Context";
    public static final String FAULT_CODE = "faultcode";
    public static final String FAULT_ACTOR = "faultactor";
    public static final String FAULT_STRING = "faultstring";
    public static final String SOAP_FAULT_CONTEXT_NS_URI = "http://xmlns.tibco.com/soap/fault/context";
    /**
     * A reply whose transport content-type equals this exact string is treated as already
     * consuming attachments when the multipart content type is built.
     */
    private static final String MULTIPART_CONTENT_TYPE = "multipart/related; type=\"application/xop+xml\"";
    /**
     * Passed through unchanged to XDataSoapHelper and BWGenericFaultException.
     */
    private boolean longFlag;
	/**
	 * Unqualified child whose text becomes the generic fault string when no fault-context
	 * faultstring overrides it.
	 */
	public static final ExpandedName MESSAGE = ExpandedName.makeName("Msg");
	private boolean isServiceAgentRequest;

    /**
     * For each fault of the operation with a non-null message, stores the schema element built
     * from that message and the message-to-fault name pair. Faults without a message are skipped,
     * and a repeated name keeps the last entry. operation must be non-null.
     */
    private  void initFaultMaps(WsOperation operation) {
        faultElementsByName = new HashMap();
        faultNameMap = new HashMap();
        WsOperationMessage[] faults = operation.getMessages(WsMessageKind.FAULT);
        if (faults != null) {
            for (int i = 0; i < faults.length; ++i) {
                WsMessage message = faults[i].getMessage();
                if (message != null) {
                    SmElement element = WsdlToSchemaUtil.createElement(message);
                    faultElementsByName.put(element.getName(), element);
                    faultNameMap.put(faults[i].getMessage().getName().localName, faults[i].getName().localName);
                }
            }
        }
    }
    
    /**
     * These four setters feed the mapping steps in reply and fault and should be called before
     * either.
     */
    public void setOutputBindingRunner(BindingRunner bindingRunner) {
    	this.outputBindingRunner = bindingRunner;
    }
    
    public void setOutputContextType(SmParticleTerm smParticleTerm) {
    	this.outputContextType = smParticleTerm;
    }
    
    public void setFaultBindingRunner(BindingRunner bindingRunner) {
    	this.faultBindingRunner = bindingRunner;
    }
    
    public void setFaultContextType(SmParticleTerm smParticleTerm) {
    	this.faultContextType = smParticleTerm;
    }

    public boolean isReplyDone() {
        return this.replyDone;
    }

    /**
     * Private so that only an outcome method can mark the exchange finished.
     */
    private void setReplyDone(final boolean finished) {
        this.replyDone = finished;
    }

    /**
     * Replaces the constructor's message but does not recompute isServiceAgentRequest.
     */
    public void setInputSoapMessage(SoapMessage soapMessage) {
        this.inputMessage = soapMessage;
    }
    
    public void setOutputSoapMessage(SoapMessage soapMessage) {
        this.outputMessage = soapMessage;
    }

    /**
     * Builds and sends the reply. Any failure is wrapped in a RuntimeWrapException and rethrown;
     * if nothing was sent yet, a receiver fault is sent first.
     */
    @Override
    public void reply(XiNode message) {
        boolean isExceptionThrown = false;
        try {
            // When there is no output context, the process message itself later supplies
            // TransportProperties.
            final XiNode outputContext = eventContext.getOutputContextDocument();
            XiNode contextMessage ;
            XiNode outputDoc = null;
            if (outputContext != null) {
                try {
                    contextMessage = outputContext;
                    // A mapping failure is only printed; outputDoc then stays null, so no
                    // TransportProperties are read from it.
                    outputDoc = XDataAdapterSoaplet.runMapper(this.outputBindingRunner, this.outputContextType, contextMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {

				final SoapEngineConfig soapEngineConfig = serviceConfig.getSoapEngineConfig();

				// The helper combines the process message with the mapped output document into the
				// outgoing SOAP message.
				SoapMessage replyMessage = XDataSoapHelper.initReplyMessage(serviceConfig, message, outputDoc,
						outputMessage, eventContext, soapLogger, soapEngineConfig.getResourceProvider(), soapEngineConfig,
						operationContext, longFlag);
								
                if (replyMessage != null) {
                    // A freshly built reply without transport info borrows outputMessage's,
                    // because the header steps below write into that field map.
                    if (outputMessage != replyMessage) {
                        if (replyMessage.getTransportContext() == null) {
                            // then just reuse the output message's transport info.
                            replyMessage.setTransportContext(outputMessage
                                .getTransportContext());
                        }
                    }
                } else {
                    // A null result from the helper means the preallocated outputMessage is sent
                    // as is.
                    replyMessage = outputMessage;
                }
                
               
            	String msgContentType = null;

            	int soapVersion = serviceConfig.getBindingConfig().getSoapVersion();

            	boolean isSwaConsumed = false;
            	Map tempFieldMap;
            	// This null check guards only the content-type read; later steps call
            	// getFieldMap() and put into it directly.
            	if ((tempFieldMap = replyMessage.getTransportContext().getFieldMap()) != null) {
            		final Object contentTypeObj = tempFieldMap.get("content-type");
            		if (contentTypeObj != null && contentTypeObj.equals(MULTIPART_CONTENT_TYPE)) {
            			// set swaconsumed as it is MTOM message
            			isSwaConsumed = true;

            		}
            	}

            
                // Base content type for a reply without attachments, always built for HTTP.
                if (soapVersion == 11) {
                    msgContentType = MimeHeadersHelper.getContentType("http", "soap11", false);
                                              
                } else {
                    msgContentType = MimeHeadersHelper.getContentType("http", "soap12", false);
                }
                // With attachments, the content type is rebuilt as multipart: transport type 101
                // keeps "http" and any other value switches to "jms", and isSwaConsumed is passed
                // along.
                if (replyMessage.getAttachments().hasNext()) {

                	String transType = "http";
                	if (101 != serviceConfig.getBindingConfig().getTransportType()) {
                		transType = "jms";
                	}
                	
                	String protocol = "soap12";
                	if (serviceConfig.getBindingConfig()
                            .getSoapVersion() == 11) {
                		protocol = "soap11";
                    }

                	msgContentType = MimeHeadersHelper.getContentType(transType, protocol, true,
                			true, true, isSwaConsumed);
                }

            	// Transport type 102 gets an explicit mime-version header.
            	if (serviceConfig.getBindingConfig().getTransportType() == 102) {
            		replyMessage.getTransportContext().getFieldMap().put("mime-version", "1.0");
            	}

                
            	XiNode transportPropertiesNode = null;

            	XiNode replyNode =null;
            	// TransportProperties come from the process message when no output context exists,
            	// and from the mapped document otherwise; if mapping failed, none are read.
            	if(outputContext==null){
            		replyNode = XiChild.getChild(message.getFirstChild(), ExpandedName.makeName("TransportProperties"));
            		
            	} else if(outputDoc != null){
            		
            		replyNode = XiChild.getChild(outputDoc.getFirstChild(), ExpandedName.makeName("TransportProperties"));

            	}
            	if(replyNode != null){
            		
            		if(replyNode !=null){
            			transportPropertiesNode = replyNode;
            			XiNode otherProperties = XiChild.getChild(transportPropertiesNode, ExpandedName.makeName("OtherProperties"));
            			if(otherProperties!=null){			
            				// Each child of OtherProperties becomes a JMSUserProperty built from
            				// its name, type and string value. The list is stored under
            				// jms:customProperties only when it is not empty.
            				ArrayList customProperties = new ArrayList();
            				Iterator children = otherProperties.getChildren();
            				while (children.hasNext()) {
            					Element element = (Element) children.next();
            					final String value = element.getStringValue();
            					JMSUserProperty customProperty = new JMSUserProperty(element.getName(), element.getType(), value);
            					customProperties.add(customProperty);
            				}
            				if(!customProperties.isEmpty()){
            					replyMessage.getTransportContext().getFieldMap().put("jms:customProperties", customProperties);
            				}
            			}
            			
            		}
            	}

            	// Written after every other header step, so this content type replaces any value
            	// already in the map.
            	replyMessage.getTransportContext().getFieldMap()
            	.put("content-type", msgContentType);

            	// all set, send the message
            	soapletFinisher.sendReply(replyMessage);

            	// Set only after sendReply returns, so a failed send still counts as not replied.
            	this.setReplyDone(true);

            } catch (Throwable ex) {
                // Service-agent requests also report the failure to the process error handler.
                if (isServiceAgentRequest) {
                    ProcessErrorHandler.ServiceResource.onError(inputMessage, "SOAPPLUGIN-100012", ex);
                }
            	
            	RuntimeWrapException exc = null;
            	// Example: a SoapPluginException with a cause is replaced by
            	// RuntimeWrapException("Internal Error", cause); one with a null cause falls to
            	// the else branch and is wrapped itself. An existing RuntimeWrapException is
            	// rethrown as is.
            	if (ex instanceof SoapPluginException
            			&& ((SoapPluginException) ex).getExceptionCause() != null) {

            		Throwable cause = ((SoapPluginException) ex)
            				                           .getExceptionCause();
            		if (cause != null) {
            			exc = new RuntimeWrapException(
            					"Internal Error", cause);
            		}

            	} else {
            		if (ex instanceof RuntimeWrapException) {
            			exc = (RuntimeWrapException) ex;
            		} else {
            			exc = new RuntimeWrapException(
            					"Internal Error", ex);
            		}
            	}
            	// If nothing was sent, a receiver fault goes out through throwRuntimeException,
            	// which marks the reply done and notifies waiters. isExceptionThrown stops the
            	// finally block from notifying again. The wrapped exception is rethrown in both
            	// cases.
            	if (!isReplyDone()) {
            		isExceptionThrown = true;
            		throwRuntimeException(exc);
            	}
            	throw exc;

            }
        } finally {
            // Notifies only on the normal path; the failure path has already notified through
            // throwRuntimeException.
            if (!isExceptionThrown && isReplyDone()) {
                notifyReplyWaiters();
            }
        }
    }

    @Override
    public void noReply() {
        try {
            soapletFinisher.noReply();
            this.setReplyDone(true);
        } finally {
            if (isReplyDone()) {
                notifyReplyWaiters();
            }
        }
    }
    
    @Override
    public void  throwException(Exception exception) 
    {
        try {
            this.setReplyDone(true);
            SenderFaultException sender = new SenderFaultException(inputMessage.getVersion(), "", null);
            soapletFinisher.sendFault(sender);
        } finally {
            notifyReplyWaiters();
        }
        
    }
    
    @Override
    public void  throwRuntimeException(RuntimeException exception) 
    {
        try {
            String errorMsg = "RuntimeError: " + exception.getLocalizedMessage();
            
            this.setReplyDone(true);
            soapletFinisher.sendFault(new ReceiverFaultException(errorMsg, "", null));
        } finally {
            notifyReplyWaiters();
        }
        
    }

    @Override
    public void throwSoapFault(SoapFault fault) {
        try {
            soapletFinisher.sendFault(new BWGenericFaultException(fault, this.longFlag));
            this.setReplyDone(true);
        } finally {
            if (isReplyDone()) {
                notifyReplyWaiters();
            }
        }
    }

    @Override
    public void fault(XiNode message, String faultName, SmElement element) {

    	// A null message, or one whose text is the no-details placeholder, is replaced so that the
    	// later steps always have a node to read.
    	message = ensureFaultNode(message);
        XiNode doc = message;

        String faultCode = null;
        String faultString = null;
        String faultActor = null;
        ArrayList customPropertiesList = null;
    	XiNode faultReplyMessage = null;
    	// Null when faultName is not a key of the map; getChildByName then returns null and the
    	// helper gets no context child.
    	String contextName = (String) faultNameMap.get(faultName);
    	XiNode faultDoc = null;

    	if (this.eventContext != null) {
    		faultDoc = this.eventContext.getFaultContextDocument();
    	}
    	// Mapping runs only when the event has a fault context document and both fault setters
    	// were called. Any exception is printed, and the overrides stay null.
    	if (faultDoc != null && this.faultBindingRunner != null && this.faultContextType != null) {
    		try {
    			try {
    				faultReplyMessage = XDataAdapterSoaplet.runMapper(this.faultBindingRunner, this.faultContextType, faultDoc);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			if(faultReplyMessage != null) {
    				try {
    					// The overrides are read from the Context element in the fault-context
    					// namespace under the mapped root's first child.
    					XiNode contextNode = XiChild.getChild(faultReplyMessage.getFirstChild(), ExpandedName.makeName(SOAP_FAULT_CONTEXT_NS_URI, CONTEXT));
    					faultCode = XiChild.getString(contextNode, ExpandedName.makeName(SOAP_FAULT_CONTEXT_NS_URI, FAULT_CODE));
    					faultString = XiChild.getString(contextNode, ExpandedName.makeName(SOAP_FAULT_CONTEXT_NS_URI, FAULT_STRING));
    					faultActor = XiChild.getString(contextNode, ExpandedName.makeName(SOAP_FAULT_CONTEXT_NS_URI, FAULT_ACTOR));
    					
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				customPropertiesList = getCustomProperties(faultDoc, faultReplyMessage);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    	// Without a fault context document, JMS properties come from the process message. With a
    	// document but no runner or type, the list stays null.
    	if(faultDoc == null){
    		customPropertiesList = getCustomProperties(doc);
    	}
        try {
    		// A name not declared in the WSDL is dropped, which leads to the generic fault path. A
    		// declared one gets a fresh document holding a copy of the message's first child.
    		if(element == null && faultName != null) {
    			element = (SmElement) faultElementsByName.get(faultName);
                if (element == null) {
                    // the fault is not declared in the WSDL, invalidate the name
                    faultName = null;
                } else {
                	message = XiFactoryFactory.newInstance().createDocument();
                	message.appendChild(XiChild.getFirstChild(doc).copy());
                }
    		}else if (element == null && faultName == null) {
    			/* non-wsdl generated */
    			faultName = "Default";
    			// With neither element nor name, a default fault element is built for the
    			// binding's SOAP version and the name becomes "Default", so the helper path below
    			// builds the fault. A caller-supplied element with a null name skips both branches
    			// and produces the generic fault.
    			boolean isSoap11 = isSoap11(operationContext);
    			element = Wsdl2SchemaHelper.INSTANCE.buildDefaultFaultElement(
    					SchemaUtils.createSchema(null),
    					isSoap11 ? "SOAP 1.1" : "SOAP 1.2");
    		}
    		
            try {
            	SoapMessage faultMessage = null;
            	
            	if (faultName == null) {
            		boolean isSecurityPolicyEnabledForOperation = false;
            		try {
            			// An operation context without this flag raises InvalidContext, and
            			// security is then treated as off.
            			isSecurityPolicyEnabledForOperation = operationContext.getBooleanValue(IContextConstants.IS_SECURITY_POLICY_ENABLED_FOR_OPERATION);
            		} catch (InvalidContext e) {
            		}
            		XmlCursor4XiNode cursor = null;
            		// set the cursor to null if security is enabled
            		if (! isSecurityPolicyEnabledForOperation) {
            			cursor = (message != null) ? new XmlCursor4XiNode(message) : null;
            		}
            		ReceiverFaultException soapFault = null;
            		// SOAP 1.1: the text of the Msg child, or "Internal Error" when it is absent,
            		// unless a non-empty faultString from the fault context overrides it.
            		if (isSoap11(operationContext)) {
            			if (message!= null) {
            				String value = XiChild.getString(message, MESSAGE);
            				if ((value == null)) {
            					value = "Internal Error";
            				}
            				if (faultString != null && !faultString.equals("")) {
            					value = faultString;
            				}
            				soapFault = new ReceiverFaultException(value, null, cursor);
            			} else {
            				String value = "Internal Error";
            				if (faultString != null && !faultString.equals("")) {
            					value = faultString;
            				}
            				soapFault = new ReceiverFaultException(value, faultActor, cursor);
            			}
            		} else {
            			// SOAP 1.2: the reason follows the same Msg, "Internal Error" and
            			// faultString rules as SOAP 1.1, and a non-empty faultActor becomes the
            			// actor.
            			String stringDetail = null;
            			if (message != null) {
            				String value = XiChild.getString(message, MESSAGE);
            				if ((value == null)) {
            					value = "Internal Error";
            				}
            				stringDetail = value;
            			} else {
            				stringDetail = "Internal Error";
            			}
            			if (faultString != null && !faultString.equals("")) {
            				stringDetail = faultString;
            			}
            			ExpandedName soap12Subcode = SOAP12_SERVER_FAULTCODE_EXPANDED_NAME;
            			// QName.valueOf parses the faultcode. For example, "{urn:a}Busy" gives
            			// namespace urn:a and local name Busy, while a plain "Client" gives an
            			// empty namespace and local name Client.
            			if (faultCode != null && !faultCode.equals("")) {
            				QName qName = QName.valueOf(faultCode);
            				soap12Subcode = ExpandedName.makeName(qName.getNamespaceURI(), qName.getLocalPart());
            			}
            			String actor = "";
            			if (faultActor != null && !faultActor.equals("")) {
            				actor = faultActor;
            			}
            			SoapFault soap12Fault = FaultUtils.getSOAP12Fault(soap12Subcode, stringDetail, actor, cursor);
            			soapFault = new ReceiverFaultException(soap12Fault);
            		}
            		// Non-empty JMS properties travel through the sendFault overload that takes
            		// them.
            		if (customPropertiesList != null && !customPropertiesList.isEmpty()) {

            			soapletFinisher.sendFault(soapFault, customPropertiesList);
            			
            		}else{            		
            			soapletFinisher.sendFault(soapFault);
            		}

            	} else {
            		// Declared or default fault: the helper gets the message, the context child
            		// named contextName from the mapped fault context (or null), and the schema
            		// element.
            		faultMessage = XDataSoapHelper.new_createFaultException(serviceConfig, message, 
            				getChildByName(faultReplyMessage, contextName), 
            				faultName, element, this.eventContext,
            				soapLogger, serviceConfig.getSoapEngineConfig().getResourceProvider(), serviceConfig.getSoapEngineConfig(), operationContext, longFlag);
            				            		
            		// The values are applied only if at least one is non-null, and only the non-null
            		// ones are written, so missing ones keep their generated values.
            		if (faultCode != null || faultString != null || faultActor != null) {
            			// override fault code, fault string and fault actor with the values from the fault context
            			applyFaultValues(faultMessage, faultCode, faultString, faultActor);
            		}
            		if (customPropertiesList != null && !customPropertiesList.isEmpty()) {
            			// Unlike the generic path, this path puts the properties into the fault
            			// message's transport field map.
            			faultMessage.getTransportContext().getFieldMap().put("jms:customProperties", customPropertiesList);
            		}		            
            		soapletFinisher.sendFault(faultMessage);
            	}
            } catch (Exception ex) {
            	// replyDone stays false on this path, so the finally block does not notify.
            	DebugUtils.report(ex);
                throw new RuntimeWrapException("Internal error while sending fault", ex);
            }

            // Reached only after a fault has been sent without an exception.
            this.setReplyDone(true);
        } finally {
            if (isReplyDone()) {
                notifyReplyWaiters();
            }
        }
    }

	/**
	 * Returns a replacement document: a defaultFaultElement with faultcode "Server" for SOAP 1.1
	 * or "Receiver" otherwise, and faultstring "Internal Error". Any other message is returned
	 * unchanged.
	 */
	private XiNode ensureFaultNode(XiNode message) {
		if (null == message || "Business Process Exception (No Details)".equals(message.getStringValue())) {
	    	XiNode doc = XiDataHelper.createDocument();
	    	XiNode repliedContextNode = XiDataHelper.create("defaultFaultElement");
	    	
	    	XiNode faultStringNode = XiDataHelper.create("faultstring");
	        XiNode faultCodeNode = XiDataHelper.create("faultcode");
	        repliedContextNode.appendChild(faultCodeNode);
	        repliedContextNode.appendChild(faultStringNode);
	        if (isSoap11(operationContext)) {
	        	faultCodeNode.setStringValue("Server");	
	        } else {
	        	faultCodeNode.setStringValue("Receiver");	
	        }
	        faultStringNode.setStringValue("Internal Error");
	        
	        doc.appendChild(repliedContextNode);
	    	message = doc;
		}
		return message;
	}
    
	/**
	 * Always returns a list, which is empty when the message's root child has no
	 * TransportProperties or OtherProperties. Every child of OtherProperties is cast to Element.
	 */
	private ArrayList getCustomProperties(XiNode message) {
        XiNode transportPropertiesNode = null;
    	ArrayList customPropertiesList = new ArrayList();
    	if(message != null) {
    		transportPropertiesNode = XiChild.getChild(message.getFirstChild(), ExpandedName.makeName("TransportProperties"));
    	}
    	if(transportPropertiesNode != null) {
    		XiNode otherProperties = XiChild.getChild(transportPropertiesNode, ExpandedName.makeName("OtherProperties"));
    		if(otherProperties != null) {		
    			Iterator children = otherProperties.getChildren();
    			while (children.hasNext()) {
    				Element element = (Element) children.next();
    				final String value = element.getStringValue();
    				JMSUserProperty customProperty = new JMSUserProperty(element.getName(), element.getType(), value);
    				customPropertiesList.add(customProperty);
    			}
    		}
    	}
    	return customPropertiesList;
    }
    /**
     * Looks up an unqualified child of the mapped root's first child, or returns null when the
     * name or the mapped document is null.
     */
    private XiNode getChildByName(XiNode faultReplyMessage, String msgName) {
		if (null == msgName) {
			return null;
    	}
    	return faultReplyMessage == null ? null : XiChild.getChild(faultReplyMessage.getFirstChild(), ExpandedName.makeName(msgName));
	}

	/**
	 * Reads TransportProperties from the mapped fault context rather than from the process
	 * message, with the same empty-list behaviour as the single-argument overload.
	 */
	private ArrayList getCustomProperties(XiNode message, XiNode faultReplyMessage) {
        XiNode transportPropertiesNode = null;
    	ArrayList customPropertiesList = new ArrayList();
    	if(faultReplyMessage != null) {
    		transportPropertiesNode = XiChild.getChild(faultReplyMessage.getFirstChild(), ExpandedName.makeName("TransportProperties"));
    	}
    	if(transportPropertiesNode != null) {
    		XiNode otherProperties = XiChild.getChild(transportPropertiesNode, ExpandedName.makeName("OtherProperties"));
    		if(otherProperties != null) {		
    			Iterator children = otherProperties.getChildren();
    			while (children.hasNext()) {
    				Element element = (Element) children.next();
    				final String value = element.getStringValue();
    				JMSUserProperty customProperty = new JMSUserProperty(element.getName(), element.getType(), value);
    				customPropertiesList.add(customProperty);
    			}
    		}
    	}
    	return customPropertiesList;
    }
    

    /**
     * Only the first body block is edited, and only when its root is Fault in the namespace given
     * by the message version. Only non-null values are written to the unqualified faultcode,
     * faultstring and faultactor children. DOM-backed messages are edited through their DOM tree.
     */
    private void applyFaultValues(SoapMessage faultMessage, String faultCode, String faultString, String faultActor) {
    	List blocks = faultMessage.getSoapBodyBlocks();
    	if (blocks.size() > 0) {
    		XmlElement element = (XmlElement)blocks.get(0);
    		if (!(element instanceof DomXmlElement)) {
    			XiNode e = element.getElement();
    			String version = faultMessage.getVersion();
    			if (e != null && e.getName().equals(ExpandedName.makeName(version, "Fault"))) {
    				if (faultCode != null) {
    					XiChild.setChildValue(e, ExpandedName.makeName("faultcode"), faultCode);
    				}
    				if (faultString != null) {
    					XiChild.setChildValue(e, ExpandedName.makeName("faultstring"), faultString);
    				}
    				if (faultActor != null) {
    					XiChild.setChildValue(e, ExpandedName.makeName("faultactor"), faultActor);
    				}
    			}
    		} else {
    			String version = faultMessage.getVersion();
        		SoapMessage4DOM message = (SoapMessage4DOM) faultMessage;
        		// The first Body element in the version namespace is used; its first child must be
        		// the Fault element.
        		NodeList bodyList = message.getDOMNode().getElementsByTagNameNS(version, "Body");
        		Node body = bodyList.item(0);
        		Node faultNode = body.getFirstChild();
        		if (faultNode != null && (ExpandedName.makeName(faultNode.getNamespaceURI(), faultNode.getLocalName()).equals(
        				ExpandedName.makeName(version, "Fault")) || 
						ExpandedName.makeName(faultNode.getNamespaceURI(), faultNode.getLocalName()).equals(
		        				ExpandedName.makeName(version, "Fault")))) {
        			NodeList childList = faultNode.getChildNodes();
        			// Only direct children of Fault are matched, by node name, so prefixed names
        			// are not replaced.
        			for (int i = 0; i < childList.getLength(); i++) {
        				Node item = childList.item(i);
        				if (item.getNodeName().equals("faultcode") && faultCode != null) {
        					item.setTextContent(faultCode);
        				} else if (item.getNodeName().equals("faultstring") && faultString != null) {
        					item.setTextContent(faultString);
        				} else if (item.getNodeName().equals("faultactor") && faultActor != null) {
        					item.setTextContent(faultActor);
        				}
        			}
        		}

    		}

    	}
    }

    @Override
    public void closeConnection() {
        if (! this.isReplyDone()) {
            try {
                throwRuntimeException(new RuntimeException("Internal Server Error"));
            } finally {
                notifyReplyWaiters();
            }
        }
    }

    @Override
    public void setEventContext(SoapEventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public SoapEventContext getEventContext() {
        return this.eventContext;
    }

    /**
     * notify() wakes one thread blocked in wait() on this object, so waiters must synchronize on
     * this finisher instance.
     */
    private void notifyReplyWaiters() {
        synchronized (this) {
            notify();
        }
    }
    
    /**
     * Read by fault for the security-policy flag.
     */
    public void setOperationContext(OperationContext operationContext)
    {
    	this.operationContext = operationContext;
    }
    
    // the SOAP version is taken from the binding configuration
    private boolean isSoap11(OperationContext operationContext)
    {
		int soapVersion = this.serviceConfig.getBindingConfig().getSoapVersion();
		if(soapVersion == 11)
			return true;
		else
			return false;
    }
}
