/*
 * Turns an incoming SOAP request into process input and hands it to a BusinessWorks operation.
 * processBody drives the whole path. It builds a reply finisher and, for JMS, wires it into the
 * message and event context. It parses the transport body into a SOAP 1.1 or 1.2 message, as a DOM
 * or a streamed model. It extracts XData, adds security, remote-address and transport details to
 * the context, maps the context through the input binding, and passes the result to
 * operation.onMessage. Failures become SOAP faults for request-response operations and are only
 * logged for one-way ones. On HTTP the caller then blocks through a Strategy until the reply is
 * done. The setters, above all setEndpoint, must be called before processBody.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.BWSoapletFinisher;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.config.adapter4mops.SoapServiceConfigAdapter;
import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.bw.service.binding.soap.jms.DefaultSoapJmsEndpoint;
import com.tibco.bw.service.binding.soap.jms.SoapJmsEventContext;
import com.tibco.bw.service.binding.soap.jms.SoapJmsSoapletFinisher;
import com.tibco.bw.service.binding.soap.jms.ThinJmsSoapMessage;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.share.http.HttpTransportMessage;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.plugin.share.jms.service.JmsTransportMessage;
import com.tibco.plugin.share.security.context.SecurityContext;
import com.tibco.plugin.share.security.context.SecurityToken;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.security.context.impl.DefaultCertificateToken;
import com.tibco.plugin.share.soap.errors.SoapPipelineFault;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.config.impl.CPropertyBag;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.share.ContextSchemaReader;
import com.tibco.spin.soap.domModels.DOMUtils;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.util.FaultUtils;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.spin.utils.SoapMessageUtils;
import com.tibco.util.Pair;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.fault.ReceiverFaultException;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.xdata.InputData;
import com.tibco.xml.xdata.bind.BindingRunner;
import com.tibco.xml.xdata.xpath.Variable;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.VariableList;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Adapts the SOAP pipeline to the XData engine for one operation. Each instance holds one
 * operation's configuration, mapping runners and context types, and these are read on every call
 * to processBody.
 */
public class XDataAdapterSoaplet {

	/**
	 * Used only to log errors, and only when error logging is enabled.
	 */
	private static Log log = LogFactory.getLog("com.tibco.service.binding.soap");
	
	/**
	 * Server fault codes for SOAP 1.1 and SOAP 1.2. They are used when a SoapProcessingException
	 * has to be returned as a fault. The 1.1 code goes only into a SoapFault that is built but
	 * then replaced by createFaultNode's fixed faultcode.
	 */
	public static final ExpandedName SOAP11_SERVER_FAULTCODE_EXPANDED_NAME = ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "Server");
    public static final ExpandedName SOAP12_SERVER_FAULTCODE_EXPANDED_NAME = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "Receiver");

	
	/**
	 * Set by setEndpoint. processBody reads the service context from it. For JMS, processBody
	 * casts it to DefaultSoapJmsEndpoint to get the reply and fault senders for operationName.
	 */
	protected Endpoint endpoint;
	
	/**
	 * Key used to look up this operation in m_config, both for the one-way check in every error
	 * path and for the JMS senders.
	 */
	protected String operationName;
	protected WsOperation wsOperation;
	protected Operation operation;
	/**
	 * May be null. It is called only in the generic-exception path of a request-response
	 * operation, after the fault has been sent.
	 */
	protected ErrorHandler errorHandler;
    protected SoapLogger m_logger;
    protected ISoapServiceConfig m_config;
	protected EngineContext engineContext;
	
	/**
	 * The input runner maps the extracted context node inside processBody. The output and fault
	 * runners are only passed on to the finisher, which uses them for the reply.
	 */
	protected BindingRunner inputBindingRunner;
	protected BindingRunner outputBindingRunner;
	protected BindingRunner faultBindingRunner;
	
	/**
	 * Schema terms of the context documents. The input term supplies the name and type of the
	 * variable that runMapper binds.
	 */
	protected SmParticleTerm inputSoapContextType;
	protected SmParticleTerm outputSoapContextType;
	protected SmParticleTerm faultSoapContextType;
	
	/**
	 * Passed straight to XDataSoapHelper.extractXData, and it affects whether a separate context
	 * node comes back.
	 */
	protected boolean separateContext = false;
	/**
	 * When true, the request body is parsed into a DOM (SoapMessage4DOM), and the empty reply
	 * message is DOM-based as well.
	 */
	protected boolean m_bIsDOMNeeded;
    
	/**
	 * Read only on the first getStrategy call, because the chosen strategy is cached after that.
	 */
	protected boolean asynchronous;
	protected Strategy strategy;

	/**
	 * Stores the collaborators only. The binding runners, context types and endpoint still have to
	 * be set through the setters before processBody is used.
	 */
	public XDataAdapterSoaplet(String operationName,
			Operation operation, WsOperation wsOperation, ErrorHandler errorHandler, 
			EngineContext engineContext, SoapLogger logger, ISoapServiceConfig cfg, boolean separateContext, boolean bIsDOMNeeded) {
		super();
		this.operationName = operationName;
		this.operation = operation;
		this.wsOperation = wsOperation;
		this.errorHandler = errorHandler;
        m_logger = logger;
        m_config = cfg;
        this.engineContext = engineContext;
        this.separateContext = separateContext;
        m_bIsDOMNeeded = bIsDOMNeeded;
	}
		
	public ISoapServiceConfig getSoapConfig() {
		return m_config;
	}
	
	public void setInputBindingRunner(BindingRunner inputBindingRunner) {
		this.inputBindingRunner = inputBindingRunner;
	}

	public BindingRunner getOutputBindingRunner() {
		return outputBindingRunner;
	}

	public void setOutputBindingRunner(BindingRunner outputBindingRunner) {
		this.outputBindingRunner = outputBindingRunner;
	}

	public BindingRunner getFaultBindingRunner() {
		return faultBindingRunner;
	}

	public void setFaultBindingRunner(BindingRunner faultBindingRunner) {
		this.faultBindingRunner = faultBindingRunner;
	}

	/**
	 * Claims every header, with or without mustUnderstand, so no header causes a not-understood
	 * fault here.
	 */
	public boolean understands(ExpandedName header, boolean mustUnderstand) {
        return true;
    }

    /**
     * This soaplet never acts as a SOAP intermediary, whatever the message or cursor.
     */
    public boolean isIntermediary(SoapMessage message, XmlCursor cursor) {
        return false;
    }
        
    /**
     * Headers are not processed here, and the null result means no header processing outcome is
     * reported.
     */
    public String processHeader(SoapMessage message, XmlCursor cursor, SoapMessage messageToSend) throws SoapFaultException {
        return null;
    }
    
	public void setInputSoapContextType(SmParticleTerm inputSoapContextType) {
		this.inputSoapContextType = inputSoapContextType;
	}

	public SmParticleTerm getOutputSoapContextType() {
		return outputSoapContextType;
	}

	public void setOutputSoapContextType(SmParticleTerm outputSoapContextType) {
		this.outputSoapContextType = outputSoapContextType;
	}

	public SmParticleTerm getFaultSoapContextType() {
		return faultSoapContextType;
	}

	public void setFaultSoapContextType(SmParticleTerm faultSoapContextType) {
		this.faultSoapContextType = faultSoapContextType;
	}   

	/**
	 * Handles one request from start to finish. It returns normally in all cases: parse failures,
	 * mapper failures and processing errors are turned into faults, logs or error-handler reports
	 * rather than being rethrown. On the HTTP transport it finally blocks until the reply is
	 * complete, except when an early return skips that wait.
	 */
	public void processBody(SoapMessage soapMessage, SoapMessage soapMessageSend, SoapletFinisher xfinisher, SecurityContext securityContext) {
        
		SoapMessage inputSoapMessage = null;
        // The parsed input message does not exist yet at this point, so null is passed in. The
        // real request and reply messages are attached through setInputSoapMessage and
        // setOutputSoapMessage once parsing has succeeded.
        DefaultXDataSoapletFinisher finisher = new DefaultXDataSoapletFinisher(m_config, (BWSoapletFinisher)xfinisher, inputSoapMessage, null, m_logger, wsOperation, m_bIsDOMNeeded);
		// Copying the output and fault runners and context types lets the finisher map a reply or
		// a fault without calling back into this class.
		finisher.setOutputBindingRunner(outputBindingRunner);
		finisher.setOutputContextType(outputSoapContextType);
		finisher.setFaultBindingRunner(faultBindingRunner);
		finisher.setFaultContextType(faultSoapContextType);
		
		// 102: JMS transport
		if (m_config.getBindingConfig().getTransportType() == 102) {
	        ((ThinJmsSoapMessage) soapMessage).setFinisher(finisher);
	        ((SoapJmsSoapletFinisher) xfinisher).setFinisherContext(finisher);
	        // These casts hold only on the JMS transport. The same finisher is registered on the
	        // message, on the JMS finisher and on the event context, so every route to the reply
	        // ends in this one object.
	        SoapJmsEventContext context = (SoapJmsEventContext) ((JmsTransportContext) soapMessage.getTransportContext()).getEventContext(); 
	        context.setFinisher(finisher);
	        
	        // Reply and fault senders are looked up per operation name, so each operation can
	        // reply through its own destination.
	        context.setReplySender (((DefaultSoapJmsEndpoint)endpoint).getSender (operationName));
	        context.setFaultSender(((DefaultSoapJmsEndpoint)endpoint).getFaultSender (operationName));
		}
        
        // Collects processor state while XData is extracted. The same bag is later cast to
        // ProcessResource and stored in the exchange context.
        CPropertyBag props = new CPropertyBag();

        try {
        	SoapMessage inputSoapMessage2;
        	
        	// A value of 11 selects the SOAP 1.1 envelope namespace. Any other value is handled by
        	// the SOAP 1.2 branch.
        	if (m_config.getBindingConfig().getSoapVersion() == 11) {
				((ThinSoapMessage) soapMessage).setVersion("http://schemas.xmlsoap.org/soap/envelope/");
				if (m_bIsDOMNeeded) {
					TransportMessage transportMessage = ((ThinSoapMessage) soapMessage).getTransportMessage();
					try {
						// On a DOM parse failure, SAXException and IOException become a
						// ReceiverFaultException that goes to the outer catch blocks. Any other
						// Throwable is reported under its error code and ends the method at once,
						// without a fault and without the HTTP wait.
						inputSoapMessage = createSoapMessage4DOM(transportMessage);
					} catch (SAXException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("The malformed SOAP message received."+e.getLocalizedMessage(), null, null);
					} catch (IOException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("An IO error occured while processing incoming message."+e.getLocalizedMessage(), null, null);
					} catch (Throwable t) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", t);
						}
						DebugUtils.report(t);
						ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100004", t);
						return;
					}
					// The reply message starts empty, in the same envelope version, and shares the
					// transport context of the message to be sent, so the reply travels back on
					// the same channel.
					inputSoapMessage2 = new SoapMessage4DOM("http://schemas.xmlsoap.org/soap/envelope/");
					inputSoapMessage2.setTransportContext(soapMessageSend.getTransportContext());
				}
				else {
					try {
						inputSoapMessage = createSoapMessage(((ThinSoapMessage) soapMessage).getTransportMessage(), "http://schemas.xmlsoap.org/soap/envelope/");
						// The no-argument constructor is used for SOAP 1.1, while the 1.2 path
						// passes the 1.2 namespace explicitly, just as createSoapMessage does.
						inputSoapMessage2 = new DefaultSoapMessage();
						inputSoapMessage2.setTransportContext(soapMessageSend.getTransportContext());
					} catch (IOException e1) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e1);
						}
						throw new ReceiverFaultException("An IO error occured while processing incoming message."+e1.getLocalizedMessage(), null, null);
					} catch (SAXException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("The malformed SOAP message received."+e.getLocalizedMessage(), null, null);
					} catch (Throwable t) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", t);
						}
						DebugUtils.report(t);
						ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100004", t);
						return;
					}
				}
			} else {
				((ThinSoapMessage) soapMessage).setVersion("http://www.w3.org/2003/05/soap-envelope");
				if (m_bIsDOMNeeded) {
					TransportMessage transportMessage = ((ThinSoapMessage) soapMessage).getTransportMessage();
					try {
						inputSoapMessage = createSoapMessage4DOM(transportMessage);
					} catch (SAXException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("The malformed SOAP message received."+e.getLocalizedMessage(), null, null);
					} catch (IOException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("An IO error occured while processing incoming message."+e.getLocalizedMessage(), null, null);
					} catch (Throwable t) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", t);
						}
						DebugUtils.report(t);
						ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100004", t);
						return;
					}
					inputSoapMessage2 = new SoapMessage4DOM("http://www.w3.org/2003/05/soap-envelope");
					inputSoapMessage2.setTransportContext(soapMessageSend.getTransportContext());
				}
				else {
					try {
						inputSoapMessage = createSoapMessage(((ThinSoapMessage) soapMessage).getTransportMessage(), "http://www.w3.org/2003/05/soap-envelope");
						inputSoapMessage2 = new DefaultSoapMessage("http://www.w3.org/2003/05/soap-envelope");
						inputSoapMessage2.setTransportContext(soapMessageSend.getTransportContext());
					} catch (IOException e1) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e1);
						}
						throw new ReceiverFaultException("An IO error occured while processing incoming message."+e1.getLocalizedMessage(), null, null);
					} catch (SAXException e) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", e);
						}
						throw new ReceiverFaultException("The malformed SOAP message received."+e.getLocalizedMessage(), null, null);
					} catch (Throwable t) {
						if (log.isErrorEnabled()) {
							log.error("Exception processing SOAP body", t);
						}
						DebugUtils.report(t);
						ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100004", t);
						return;
					}
				}
			}

			// Both messages are attached before extraction, so the fault paths below have a
			// request and reply to work with even when a later step fails.
			finisher.setInputSoapMessage(inputSoapMessage);
			finisher.setOutputSoapMessage(inputSoapMessage2);
			
			SoapEngineConfig engineConfig = m_config.getSoapEngineConfig();
			// The nested Pair has the shape ((input XiNode, OperationContext), context XiNode).
			// The context XiNode is null when there is no separate context. In that case the extra
			// information is added to the input node itself.
			Pair xDataPair = XDataSoapHelper.extractXData(m_config, inputSoapMessage, m_logger, props, engineConfig.getResourceProvider(), engineConfig, separateContext, m_bIsDOMNeeded);
            Pair inputPair = (Pair) xDataPair.getFirst();
            XiNode inputXiNode = (XiNode) inputPair.getFirst();
            OperationContext opContext = (OperationContext) inputPair.getSecond();
            XiNode contextNode = (XiNode) xDataPair.getSecond();

            //Enhance with Security Context, plus remote information - if configured
            if (contextNode != null) {
				// The policy is chosen per operation when a context node exists. The else branch
				// uses the configuration's default policy instead.
				SecurityContextPolicy policy = m_config.getSecurityContextPolicy(opContext.getOperationName());
				// Enhance the Security Context if configured to include
				// in the CompositeInput
				addSecurityContext(contextNode, securityContext, policy);
				// Each of these helpers returns without change when its node is null. The security
				// and remote-info helpers also do nothing when the policy is absent or disabled.
				addRemoteInfo(contextNode, inputSoapMessage.getTransportContext(), policy);
				addTransportInfo(contextNode, inputSoapMessage.getTransportContext(),
						((ThinSoapMessage) soapMessage).getTransportMessage());				

			} else {
				SecurityContextPolicy policy = m_config.getSecurityContextPolicy();
				addSecurityContext(inputXiNode, securityContext, policy);
				addRemoteInfo(inputXiNode, inputSoapMessage.getTransportContext(), policy);
				addTransportInfo(inputXiNode, inputSoapMessage.getTransportContext(),
						((ThinSoapMessage) soapMessage).getTransportMessage());
			}


            // The operation context is kept so the finisher can build the reply for the right
            // operation.
            finisher.setOperationContext(opContext);
            
            // This reads the same second element of xDataPair again, so contextNode keeps the
            // value it had above.
            contextNode = (XiNode) xDataPair.getSecond();

            DefaultSoapExchangeContext ctx = new DefaultSoapExchangeContext();

            // runMapper returns null when no input binding runner is set. In that case a null
            // context document is stored.
            if (contextNode != null) {
                XiNode cNode = null;
				try {
					cNode = runMapper(inputBindingRunner,
							inputSoapContextType, contextNode);
				} catch (Exception e) {
					// If mapping fails on a one-way operation, the error is recorded and the
					// method returns with no fault, because there is no reply channel. On a
					// request-response operation it becomes a ReceiverFaultException, which the
					// outer catches turn into a fault reply.
					if (ConfigUtils.isOneway(m_config.getOperation(operationName))) {
						((BWSoapletFinisher)xfinisher).handleUnexpectedError(soapMessage);
						if (log.isErrorEnabled()) {
							log.error("Exception thrown while executing the mapper."
								+ "Either invalid or no headers found in SOAP message.", e);
						}
						// The ProcessErrorHandler report happens only for requests that
						// SoapMessageUtil identifies as coming from a service agent. The same
						// check guards every report below.
						if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
							ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), 
									"SOAPPLUGIN-100002", e);
						}
						return;
					} else {
						if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
						    ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100005", null);
						}						
						throw new ReceiverFaultException("Exception thrown while executing the mapper: "
								+ e.getLocalizedMessage(), null, null);
					}
				}
				ctx.setInputContextDocument(cNode);
            }
            
            // The finisher is registered as the reply handler, so the reply or fault for this
            // exchange is produced later through it.
            ctx.setInputMessage(soapMessage);
            ctx.setReplyMessageHandler(finisher);
            ctx.setSoapProcessorState((ProcessResource) props);
            ctx.setServiceContext(endpoint.getService().getContext());

            // The event context type comes from the operation's message exchange pattern.
            SoapEventContext op_context = (SoapEventContext) new SoapEventContextFactory(operation.getMEP()).createEventContext(ctx);
            // If the transport field map holds a non-empty userinformation entry, its string form
            // becomes the event's security context. Absent or empty entries are ignored.
            Object object = inputSoapMessage.getTransportContext().getFieldMap().get("com.tibco.security.userinformation");
			if (object != null) {
				String userinformation = object.toString();
				if (userinformation != null && !userinformation.equals(""))
				op_context.setSecurityContext(userinformation);
			}			
            // This hands the input to the operation. For the HTTP transport, the wait at the end
            // of the method then blocks until the finisher reports the reply done.
            operation.onMessage(op_context, inputXiNode);
           
        } catch (SoapFaultException faultEx) {
            ((BWSoapletFinisher)xfinisher).handleUnexpectedError(soapMessage);  
			// A SOAP fault from any step above is first reported. The fault itself is then
			// returned to the client for request-response operations and only logged for one-way
			// ones.
			DebugUtils.report(faultEx);
			if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
			    ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100005", faultEx);
			}			
            if (!ConfigUtils.isOneway(m_config.getOperation(operationName))) {
			    finisher.throwSoapFault(faultEx.getFault());
			} else {
				if (log.isErrorEnabled()) {
					String msg = "Exception processing SOAP Message:"+faultEx.getLocalizedMessage();
					log.error(msg, faultEx);
				}
			}
        } catch (SoapPipelineFault e) {
            ((BWSoapletFinisher)xfinisher).handleUnexpectedError(soapMessage);
            // Pipeline faults carry their own SoapFault, which is returned unchanged for
            // request-response operations.
            DebugUtils.report(e);
            if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
                ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100005", e);
            }            
            if (!ConfigUtils.isOneway(m_config.getOperation(operationName))) {
                finisher.throwSoapFault(e.getFault());
            } else {
				if (log.isErrorEnabled()) {
					String msg = "Exception processing SOAP Message:"+e.getLocalizedMessage();
					log.error(msg, e);
				}
			}
        } catch (SoapProcessingException se) {
        	se.printStackTrace();
            // The error code passed to ProcessErrorHandler comes from the exception itself, not
            // from a fixed string.
            DebugUtils.report((Throwable) se);
            if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
                ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), se.getErrorCode(), se);
            }            
            ((BWSoapletFinisher)xfinisher).handleUnexpectedError(soapMessage);
            
            if (!ConfigUtils.isOneway(m_config.getOperation(operationName))) {
            	String errString = se.getLocalizedMessage();
            	// For SOAP 1.1 the fault goes out as a data document through finisher.fault. For
            	// SOAP 1.2 a Receiver fault built by FaultUtils is thrown through the finisher.
            	if (m_config.getBindingConfig().getSoapVersion() == 11) {
            		String detail = "";
        			SoapFault fault = new SoapFault(SOAP11_SERVER_FAULTCODE_EXPANDED_NAME, errString, detail, null);
        			
        			// This restores the operation context stored under pipeline.operationcontext
        			// in the transport field map. It is needed because this catch can be reached
        			// before the earlier setOperationContext call has run.
        			finisher.setOperationContext((OperationContext)inputSoapMessage.getTransportContext().getFieldMap().get("pipeline.operationcontext"));
        			finisher.fault(createFaultNode(fault), null, null);
        		} else {
        			SoapFault fault = FaultUtils.getSOAP12Fault(SOAP12_SERVER_FAULTCODE_EXPANDED_NAME, errString, "", null);
        			finisher.throwSoapFault(fault);               	   
        		   }

            } else {
				if (log.isErrorEnabled()) {
					String msg = "Exception processing SOAP Message:"+se.getLocalizedMessage();
					log.error(msg, se);
				}
			}
            
        } catch (Exception xe) {
        	// This catches every other exception. The report uses a fixed code, and the fault code
        	// Server.InternalServerError is always in the SOAP 1.1 namespace, whatever version was
        	// negotiated.
        	if (SoapMessageUtil.isRequestForServiceAgent(soapMessage.getTransportContext())) {
	            ProcessErrorHandler.ServiceResource.onError(((ThinSoapMessage) soapMessage).getTransportMessage(), "SOAPPLUGIN-100048", xe);
	        }
        	xe.printStackTrace();
			DebugUtils.report(xe);
			((BWSoapletFinisher)xfinisher).handleUnexpectedError(soapMessage);
			
			if (!ConfigUtils.isOneway(m_config.getOperation(operationName))) {
				SoapFault fault = new SoapFault(ExpandedName
						.makeName("http://schemas.xmlsoap.org/soap/envelope/",
								"Server.InternalServerError"), xe.getMessage(),
						null, null);
				// The finally block makes sure the error handler sees the exception even if
				// sending the fault itself throws.
				try {
					finisher.throwSoapFault(fault);
				} finally {
					if (errorHandler != null) {						
						// A fresh exchange context is built because the one in the try block is
						// out of scope here. It holds the request, the finisher and the processor
						// state, but no service context.
						DefaultSoapExchangeContext ctx = new DefaultSoapExchangeContext();						
						ctx.setInputMessage(soapMessage);
			            ctx.setReplyMessageHandler(finisher);
			            ctx.setSoapProcessorState((ProcessResource) props);
						errorHandler.onError(ctx, xe);
					}
				}
			} else {
				if (log.isErrorEnabled()) {
					String msg = "Exception processing SOAP Message:"+xe.getLocalizedMessage();
					log.error(msg, xe);
				}
			}
            
        } 
        
        // 101: HTTP transport
        if (m_config.getBindingConfig().getTransportType() == 101) {        	
        	// With SynchronousStrategy this blocks the calling thread until the finisher reports
        	// the reply done. With AsynchronousStrategy it returns at once.
        	getStrategy().execute(finisher);
        }
        
	}

	/**
	 * Builds a document whose root element is data. It has a faultcode child fixed to the literal
	 * Server and a faultstring child taken from soapFault. The fault's own code and detail are not
	 * copied.
	 */
	private XiNode createFaultNode(SoapFault soapFault) { 
		   XiNode result = XiFactoryFactory.newInstance().createDocument();
		   XiNode fault = XiDataHelper.create("data");
		   result.appendChild(fault);
		   	XiDataHelper.setString(fault, "faultcode", "Server");
		   XiDataHelper.setString(fault, SoapFault.STRING_NAME_V11.getLocalName(), soapFault.getFaultString());
		   return result;
	}

	/**
	 * Looks among the children of contextNode's first child for the context element and appends
	 * one if none exists. It returns null when the policy is null or disabled, so callers check
	 * the policy first.
	 */
	private XiNode getOrCreateContextNode(XiNode contextNode, SecurityContextPolicy policy) {
		XiNode cntxtNode = null;

			if (policy != null && policy.isEnabled()) {
				Iterator children = contextNode.getFirstChild().getChildren();
				boolean res = false;
				while (children.hasNext()) {
					Object child = children.next();
					if (child instanceof XiNode) {
						// Comparing the node kind as a case-insensitive string skips text and
						// other non-element children, and only the first matching element is used.
						if (((XiNode) child).getNodeKind().toString().equalsIgnoreCase("element") && (((XiNode) child).getName().equals(ContextSchemaReader.QN_CONTEXT))) {
							cntxtNode = (XiNode) child;
							res = true;
							break;
						}
					}
				}

				if (res == false)
					cntxtNode = contextNode.getFirstChild().appendElement(ContextSchemaReader.QN_CONTEXT);

			}
			return cntxtNode;
	}
    
    /**
     * The transport URI scheme decides what is added. A scheme starting with http also covers
     * https, one starting with jms selects the JMS path, and any other scheme adds nothing.
     */
    private void addTransportInfo(XiNode contextNode, TransportContext transportContext, TransportMessage transportMsg) throws Exception {
		if (contextNode == null) {
			return;
		}

		String protocol = transportContext.getTransportUri().getScheme();

		boolean isHttp = protocol.startsWith("http");
		boolean isJms = protocol.startsWith("jms");

		if (isHttp) {
			// The HTTP path creates the TransportProperties element here, while the JMS path
			// creates its own inside addJmsTransportProperties.
			XiNode transportPropertiesNode = contextNode.getFirstChild().appendElement(ExpandedName.makeName("TransportProperties"));
			addHttpTransportProperties(transportPropertiesNode, transportContext, transportMsg);
		} else if (isJms) {
			addJmsTransportProperties(contextNode, transportContext);
		}
	}

	/**
	 * Fills the HTTP service input under node from the servlet request. The request line, version,
	 * headers, protocol and port come from BwHttpRequest, and a fixed list of common headers comes
	 * from the transport field map.
	 */
	private void addHttpTransportProperties(XiNode node, TransportContext context, TransportMessage transportMsg) throws UnsupportedEncodingException,
			IOException {
		BwHttpRequest request = ((ServletContext) context).getRequestMessage();
		HttpEventSourceXiNodeUtilities.setMethodInHttpServiceInput(node, request.getMethod());

		String requestQueryString = HttpMessageUtils.getQuery(request);
		String uri = HttpMessageUtils.getRequestURI(request);
		// The request URI is rebuilt with its query. For example, URI /svc with query a=1 gives
		// /svc?a=1, and with no query it stays /svc. The command field gets the bare URI.
		uri = requestQueryString == null ? uri : uri + "?" + requestQueryString;

		HttpEventSourceXiNodeUtilities.setRequestURIInHttpServiceInput(node, uri);

		HttpEventSourceXiNodeUtilities.setVersionInHttpServiceInput(node, request.getProtocol());
		HttpEventSourceXiNodeUtilities.setCommandInHttpServiceInput(node, HttpMessageUtils.getRequestURI(request));
		HttpEventSourceXiNodeUtilities.setQueryStringInHttpServiceInput(node, requestQueryString);
		HttpEventSourceXiNodeUtilities.setHeaderInHttpServiceInput(node, ((HttpTransportMessage) transportMsg).getHeaders());
		// The scheme is stored upper-cased, so http becomes HTTP.
		HttpEventSourceXiNodeUtilities.setProtocolInHttpServiceInput(node, request.getScheme().toUpperCase());
		HttpEventSourceXiNodeUtilities.setPortInHttpServiceInput(node, String.valueOf(request.getServerPort()));

		// The headers element is created before the addHeader calls, because they set values
		// inside it.
		HttpEventSourceXiNodeUtilities.createHeadersElementInHttpServiceInput(node);

		Map headers = transportMsg.getTransportContext().getFieldMap();

		addHeader(node, headers, "Accept");
		addHeader(node, headers, "Accept-Charset");
		addHeader(node, headers, "Accept-Encoding");
		addHeader(node, headers, "Content-Type");
		addHeader(node, headers, "Content-Length");
		addHeader(node, headers, "Connection");
		addHeader(node, headers, "Cookie");
		addHeader(node, headers, "Pragma");
	}

	/**
	 * The field map is looked up by lower-cased header name, so Content-Type is read from
	 * content-type. The element keeps the name as given, and headers missing from the map are left
	 * out.
	 */
	private static void addHeader(XiNode node, Map headers, String headerName) {
		String headerValue = (String) headers.get(headerName.toLowerCase());
		if (headerValue != null) {
			HttpEventSourceXiNodeUtilities.setHeaderValueInHttpServiceInput(node, headerName, headerValue);
		}
	}

	/**
	 * Appends JMS headers under a new TransportProperties element. When a transport schema can be
	 * found, it also appends the JMSProperties and OtherProperties groups that the schema
	 * describes.
	 */
	private void addJmsTransportProperties(XiNode contextNode, TransportContext context) throws Exception {
		XiNode transportPropertiesNode = contextNode.getFirstChild().appendElement(ExpandedName.makeName("TransportProperties"));

		final String TNTJMS_NS = "http://www.tibco.com/namespaces/tnt/plugins/jms";

		JmsTransportContext jmsContext = (JmsTransportContext) context;

		JMSMessageDeserializer.appendHeaders(transportPropertiesNode, jmsContext.getRequestMessage());

		SmElement TransportSchema = null;
		// The schema comes from the TransportProperties element of the input class type, or from
		// the JMS endpoint configuration, depending on the configuration class. For any other
		// configuration class it stays null and only headers are written.
		if (m_config instanceof SoapCommonConfig) {
			java.util.Iterator elements = SmElementsInContextBuilder.getElements(((SoapCommonConfig) m_config).getInputClass().getType());
			while (elements.hasNext()) {
				SmElement smElement = (SmElement) elements.next();
				if ("TransportProperties".equals(smElement.getName())) {
					TransportSchema = smElement;
					break;
				}
			}
		} else if (m_config instanceof SoapServiceConfigAdapter) {
			DefaultJmsEndpointConfiguration config = (DefaultJmsEndpointConfiguration) ((SoapServiceConfigAdapter) m_config).getEndpointConfig()
					.getTransportConfiguration();
			TransportSchema = config.getTransportSchema();
		}

		SmElement propElement;
		// JMSProperties are appended in the TNTJMS_NS namespace and OtherProperties with a null
		// namespace. Any other element in the schema is ignored.
		if (TransportSchema != null) {
			java.util.Iterator elmts = SmElementsInContextBuilder.getElements(TransportSchema.getType());
			while (elmts.hasNext()) {
				propElement = (SmElement) elmts.next();
				if ("JMSProperties".equals(propElement.getName())) {
					ExpandedName en = ExpandedName.makeName(propElement.getName());
					JMSMessageDeserializer.appendProperties(transportPropertiesNode, propElement, en, TNTJMS_NS, jmsContext
							.getRequestMessage());
				} else if ("OtherProperties".equals(propElement.getName())) {
					ExpandedName en = ExpandedName.makeName(propElement.getName());
					JMSMessageDeserializer.appendProperties(transportPropertiesNode, propElement, en, null, jmsContext
							.getRequestMessage());
				}
			}
		}
	}

	/**
	 * Acts only when the policy is enabled and the transport context is a ServletContext, which
	 * means HTTP. It always writes the remote address, and it adds the remote host only when DNS
	 * lookup is enabled.
	 */
	private void addRemoteInfo(XiNode contextNode, TransportContext context, SecurityContextPolicy policy) {
		if (policy == null) {
			return;
		}
		if (contextNode == null) {
			return;
		}
		if (!policy.isEnabled()) {
			return;
		}
		if (context instanceof ServletContext) {
			XiNode cntxtNode = getOrCreateContextNode(contextNode, policy);
			BwHttpRequest requestMessage = ((ServletContext) context).getRequestMessage();
			String remoteAddr = requestMessage.getRemoteAddr();
			cntxtNode.appendElement(ContextSchemaReader.QN_REMOTE_ADDR, remoteAddr);
			if (policy != null && policy.isEnableDNSLookup()) {
				String remoteHost = requestMessage.getRemoteHost();
				cntxtNode.appendElement(ContextSchemaReader.QN_REMOTE_HOST, remoteHost);
			}
		}
	}

	/**
	 * Writes transport-level credentials into the context element. It returns early if the policy
	 * is missing or disabled, the node or security context is null, or there are no tokens.
	 * Otherwise it reuses or creates the security context element and appends a new transport
	 * element under it.
	 */
	private void addSecurityContext(XiNode compositeInput, SecurityContext securityContext, SecurityContextPolicy policy) throws AXSecurityException {
		if (policy == null) {
			return;
		}
		if (compositeInput == null) {
			return;
		}

		if (!policy.isEnabled()) {
			return;
		}
		if (securityContext == null) {
			return;
		}
		// Now we will add as appropriate the XML Node with the auth data in the Security Contex...
		Iterator tokens = securityContext.getTokens();
		if (tokens.hasNext() == false) {
			return;
		}
		XiNode cntxtNode = getOrCreateContextNode(compositeInput, policy);
		XiNode secCtxtNode = null;
		Iterator cntxtChilds = cntxtNode.getChildren();
		while (cntxtChilds.hasNext()) {
			Object child = cntxtChilds.next();
			if (child instanceof XiNode) {
				// The loop does not break, so if several security context elements exist, the last
				// one is used.
				if (((XiNode) child).getName().equals(ContextSchemaReader.QN_SECURITY_CONTEXT)) {
					secCtxtNode = (XiNode) child;
				}
			}
		}
		if (secCtxtNode == null) {
			secCtxtNode = cntxtNode.appendElement(ContextSchemaReader.QN_SECURITY_CONTEXT);
		}
		// The transport element is appended even if none of the tokens below writes anything into
		// it.
		XiNode transportNode = secCtxtNode.appendElement(ContextSchemaReader.QN_TRANSPORT);

		while (tokens.hasNext()) {
			SecurityToken securityToken = (SecurityToken) tokens.next();
			// Certificate tokens with a null or empty certificate array add nothing. Each
			// certificate adds subject, issuer, fingerprint and encoded form under one cert chain
			// element.
			if (securityToken instanceof DefaultCertificateToken) {
				Cert[] certs = ((DefaultCertificateToken) securityToken).getCerts();
				int length = certs == null ? 0 : certs.length;
				if (length > 0) {
					XiNode certTknNode = transportNode.appendElement(ContextSchemaReader.QN_CERTIFICATE_TOKEN);

					// Add chiper Suite
					String chSuite = ((DefaultCertificateToken) securityToken).getCipherSuite();
					certTknNode.appendElement(ContextSchemaReader.QN_CIPHER_SUITE, chSuite);

					// Add Cert Chain
					XiNode certChainNode = certTknNode.appendElement(ContextSchemaReader.QN_CERT_CHAIN);
					for (int i = 0; i < length; i++) {
						Cert cert = certs[i];
						XiNode crtNode = certChainNode.appendElement(ContextSchemaReader.QN_CERTIFICATE);
						crtNode.appendElement(ContextSchemaReader.QN_X509_CERTIFICATE_SUBJECT_DN, cert.getSubjectDN().getName());
						crtNode.appendElement(ContextSchemaReader.QN_X509_CERTIFICATE_ISSUER_DN, cert.getIssuerDN().getName());
						// The fingerprint and the encoded certificate are stored as base64 binary
						// values rather than text.
						XsBase64Binary fngrPrint = new XsBase64Binary(cert.getFingerprint());
						crtNode.appendElement(ContextSchemaReader.QN_FINGER_PRINT, fngrPrint);
						XiNode x509certificateNode = crtNode.appendElement(ContextSchemaReader.QN_X509_CERTIFICATE);
						XsBase64Binary encodedBin = new XsBase64Binary(cert.getEncoded());
						x509certificateNode.appendElement(ContextSchemaReader.QN_X509_CERTIFICATE_ENCODED, encodedBin);
					}
				}
			} else if (securityToken instanceof UsernamePasswordToken) {
				// Only the user name from a username/password token is written into the context.
				String userName = ((UsernamePasswordToken) securityToken).getUsername();
				XiNode usrNameTknNode = transportNode.appendElement(ContextSchemaReader.QN_USER_NAME_TOKEN);
				usrNameTknNode.appendElement(ContextSchemaReader.QN_USER_NAME, userName);
			}
			// Other token types are ignored
		}

	}
	
	public void setEndpoint(Endpoint endpoint) {
		this.endpoint = endpoint;
	}

    /**
     * Runs a mapping once with contextNode bound to a variable named after contextType and typed
     * as a document of that type. It also adds _globalVariables from the engine and ignores any
     * failure to get them. A null runner returns null. Binding errors are raised by
     * assertNoErrors, checked both before and after the result node is read.
     */
    public static XiNode runMapper(BindingRunner bindingRunner, SmParticleTerm contextType, XiNode contextNode)
			throws TransformerConfigurationException, SAXException {

		XiNode retNode = null;

		if (bindingRunner != null) {
			VariableDefinitionList variableDefinitionList = new VariableDefinitionList();

			VariableDefinition variableDefinitionInputRoot = new VariableDefinition(contextType.getName(), XTypeFactory
					.createDocument(XTypeFactory.create(contextType)));
			variableDefinitionList.add(variableDefinitionInputRoot);

			VariableList variableList = new VariableList(variableDefinitionList);
			Variable inputVariable = new Variable(contextNode);
			variableList.setVariable(contextType.getName(), inputVariable);

			try {
				variableList.setVariable("_globalVariables", Engine.getDeployedVarsVariable(Engine.getRepoAgent().getObjectProvider()
						.getProjectId(Engine.getRepoAgent().getVFileFactory())));
			} catch (Exception ex) {
			}

			InputData input = bindingRunner.getOnceOnlyBinding(variableList);
			input.assertNoErrors();
			retNode = input.getXiNode();
			input.assertNoErrors();
		}
		return retNode;
	}

	/**
	 * Serializes a streamed message to a string and reparses its UTF-8 bytes into a DOM-backed
	 * message with the same transport context and attachments. It returns null if the UTF-8
	 * conversion throws UnsupportedEncodingException.
	 */
	static SoapMessage4DOM toSoapMessage4DOM(DefaultSoapMessage soapMessage) {
		String text = null;
		try {
			text = SoapMessageUtils.getSoapMessageAsString(soapMessage);
		} catch (IOException e) {
		}
		try {
			Document document = DOMUtils.getDOMNode(text.getBytes("utf-8"));
			SoapMessage4DOM result = new SoapMessage4DOM(document);
			result.setTransportContext(soapMessage.getTransportContext());
			result.setAttachments(soapMessage.getAttachments());
			return result;
		} catch (UnsupportedEncodingException ee) {

		}
		return null;
	}
	
	/**
	 * Parses the raw body into a DOM. JMS transport messages are wrapped as JmsHeldSoapMessage and
	 * all others as SoapMessage4DOM, and both carry over the transport context and attachments.
	 */
	public SoapMessage createSoapMessage4DOM(TransportMessage transportMessage) throws SAXException, IOException {
        byte[] body = transportMessage.getBody().getContent();
        Document domBody = parseDom(body);
        SoapMessage soapMessage = null;
        if (transportMessage instanceof JmsTransportMessage) {
            soapMessage = new JmsHeldSoapMessage(domBody);

        } else {
            soapMessage = new SoapMessage4DOM(domBody);
        }
        soapMessage.setTransportContext(transportMessage.getTransportContext());
        soapMessage.setAttachments(transportMessage.getAttachments());
        return soapMessage;
    }
	
    private static Document parseDom(byte[] content) {
        Document outputDocument = null;
        outputDocument = DOMUtils.getDOMNode(content);
        return outputDocument;
    }
    
    /**
     * The SOAP 1.1 namespace selects the default message, and any other version string selects
     * SOAP 1.2. The transport context is set before the body is parsed, and the attachments after.
     */
    private SoapMessage createSoapMessage(final TransportMessage transportMessage, final String version) throws SAXException, IOException {
        SoapMessage soapMessage;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(version)) {
            soapMessage = new DefaultSoapMessage();
        } else {
            soapMessage = new DefaultSoapMessage("http://www.w3.org/2003/05/soap-envelope");
        }
        soapMessage.setTransportContext(transportMessage.getTransportContext());
        final TransportEntity entity = transportMessage.getBody();
        parseBody(entity, soapMessage);
        soapMessage.setAttachments(transportMessage.getAttachments());
        return soapMessage;
    }
    
    /**
     * The charset from the content type is passed to the parser and may be null when none is
     * declared.
     */
    private void parseBody(final TransportEntity body, final SoapMessage soapMessage) throws SAXException, IOException {
        final String encoding = getCharset(body);
        final InputStream input = new ByteArrayInputStream(body.getContent());
        SoapMessageHelper.parseMessageBody(input, encoding, soapMessage);
    }
    
    /**
     * Reads the charset parameter from a content type such as text/xml; charset="utf-8". The token
     * charset="utf-8" is cut after the equals sign, its surrounding quotes are removed to give
     * utf-8, and that is mapped to a Java encoding name. It returns null if there is no content
     * type or no charset.
     */
    private String getCharset(final TransportEntity entity) {
        final String contentType = entity.getContentType();
        if (contentType == null) {
        return null;
        }
        for (final java.util.StringTokenizer tkn = new java.util.StringTokenizer(contentType, ";"); tkn.hasMoreTokens();) {
        final String contentTypeToken = tkn.nextToken().trim();
        if (contentTypeToken.startsWith("charset")) {
        String charset = contentTypeToken.substring(contentTypeToken.indexOf('=') + 1).trim();
        if (charset.startsWith("\"")) {
        charset = charset.substring(1, charset.length() - 1);
        }
        return XMLStreamReader.getJavaEncodingName(charset);
        }
        }
        return null;
        }
    
    /**
     * Must be called before the first getStrategy call, because the strategy is created once and
     * cached.
     */
    public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	/**
	 * Decides how processBody ends on the HTTP transport, given the finisher that will complete
	 * the reply.
	 */
	interface Strategy {

		void execute(DefaultXDataSoapletFinisher replyFinisher);

	}

	/**
	 * Returns at once, leaving the reply to complete later on another thread.
	 */
	class AsynchronousStrategy implements Strategy {

		public void execute(DefaultXDataSoapletFinisher replyFinisher) {
		}

	}

	class SynchronousStrategy implements Strategy {

		/**
		 * The check and the wait both run under the finisher's monitor, so a reply that is already
		 * done is not waited for. Otherwise the thread waits until notify is called on the
		 * finisher, and an interrupt ends the wait silently.
		 */
		public void execute(DefaultXDataSoapletFinisher builtInFinisher) {
			synchronized (builtInFinisher) {
				boolean replyDone = builtInFinisher.isReplyDone();

				if (!replyDone) {
					try {
						builtInFinisher.wait();
					} catch (InterruptedException e) {

					}

				}
			}
		}
	}
	
	/**
	 * Chooses the strategy lazily from the asynchronous flag on first use and then keeps it for
	 * every later request.
	 */
	public Strategy getStrategy() {
		if (strategy == null) {
			if (asynchronous) {
				strategy = new AsynchronousStrategy();
			} else {
				strategy = new SynchronousStrategy();
			}
		}
		return strategy;
	}
}
