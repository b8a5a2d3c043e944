/*
 * Turns a received JMS message into process input by running it through the SOAP application.
 * postProcess wraps the JMS message as a transport message and lets the application handle a
 * ThinJmsSoapMessage. It then takes the serialized body the message was given, links any finisher
 * to the event context and, for one-way exchanges, ends the exchange immediately.
 * postPostProcessing appends a message-body element when an object body is held, storing it either
 * as a checked-in reference or as Java-serialized bytes, depending on the receiver's message type.
 * The SOAP driver and JMS transport driver are built once for each processor instance.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapDriver;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.plugin.share.soap.errors.InternalException;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;
import com.tibco.plugin.share.soap.transport.jms.JmsMessageUtils;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.Message;

public class SoapJmsEventContextProcessor4EvSrcCxt implements EventContextProcessor {
    	/**
    	 * Read by postPostProcessing and reset to null in its finally block. While it is null,
    	 * that method returns its input unchanged.
    	 */
    	Object objectBody = null;
    	DefaultSoapApplication application;
    	JmsReplyTransportDriver transportDriver;
    	DefaultSoapDriver soapDriver;
    	boolean requestReply;
        protected EngineContext engineContext;

		/**
		 * The transport driver is created with a null first argument plus the given fault sender
		 * and engine context. It is registered with the SOAP driver under the "jms" key.
		 */
		public SoapJmsEventContextProcessor4EvSrcCxt(	DefaultSoapApplication application,
				JMSFaultSender faultSender,
				EngineContext engineContext, boolean requestReply) {
			super();
			this.application = application;
			this.engineContext = engineContext;
			transportDriver = new JmsReplyTransportDriver(null, faultSender, engineContext);
			soapDriver = new DefaultSoapDriver();
			soapDriver.registerTransportDriver(transportDriver, "jms");
			this.requestReply = requestReply;
		}

		// Runs the received message through the SOAP application and returns its serialized body
        public XiNode postProcess(XiNode aInputBody, Message m, JMSReceiver receiver,
                EventContext ctx) throws ActivityException
        {
        	try{
    			// The cast requires ctx to be a JMSEventContext, and later steps require a
    			// SoapJmsEventContext. A failed cast is rewrapped by the generic catch at the end.
    			TransportMessage transportMessage = JmsMessageUtils.createTransportMessage(m, transportDriver, (JMSEventContext)ctx);
    			DebugUtils.traceInbound(transportMessage);
    			ThinJmsSoapMessage requestMessage = new ThinJmsSoapMessage(transportMessage);
    	    	
    			// Created with no transport message; nothing in this method reads it after
    			// processMessage returns.
    			ThinJmsSoapMessage responseMessage = new ThinJmsSoapMessage(null);
    			
    			// The finisher passed here has a null tracer, and this two-argument constructor
    			// leaves error logging off. A ThinJmsSoapMessage gets its serialized body only
    			// through setSerializedMessage, which SoapJmsOperationProvider.onEvent calls on
    			// the event context's input message.
    			application.processMessage(soapDriver, requestMessage, responseMessage,
    					new SoapJmsSoapletFinisher(engineContext, null));

    			XiNode inputBody = requestMessage.getSerializedMessage();
    			// A null body means the process gets no input. The exchange is closed first, so
    			// its fault sender is destroyed, and then an internal error is thrown, which the
    			// InternalException catch rethrows unchanged.
    			if (inputBody == null) {
    				((SoapJmsEventContext) ctx).setMepDone();
    				throw new InternalException("SOAPPLUGIN-100047");
    			} else {
    				// When the finisher is null, the context is left without one, and its release
    				// has nothing to detach.
    				XDataSoapletFinisher finisher = requestMessage.getFinisher();
    				if (finisher != null) {
    					((SoapJmsEventContext) ctx).setFinisher(finisher);
    				}

    				// Drops the message's reference to the serialized body; the returned inputBody
    				// still holds it.
    				requestMessage.clear();

    				// Clears the JMS body once its content has been turned into inputBody.
    				m.clearBody();

    				// After this step, only request-reply contexts remain open. One-way contexts
    				// are marked done here, which also destroys their fault sender.
    				if (!requestReply) {
    					((SoapJmsEventContext) ctx).setMepDone();
    				}

    			}
            	return inputBody;
    		}catch(InternalException e){
    			throw e;
    		}catch(Exception e){
    			throw new InternalException("SOAPPLUGIN-100048", e.getMessage(), e);
    		}
        }

        // Sets the message body from the stored object when the receiver's message type
        // is "Object Ref" or "Object"; otherwise returns the input body unchanged.
        public XiNode postPostProcessing(XiNode inputBody, ProcessContext processContext,
                JMSReceiver receiver, EventContext eventCtx) throws ActivityException
        {
            try
            {
                // Nothing is added when no object body is held. The finally block still runs and
                // resets the field.
                if(objectBody == null){
                    return inputBody;
                }
                
                ReceiverConfiguration config = receiver.getConfiguration();
                
                // Expects inputBody to have a first child. If it is missing, appendChild throws,
                // and the failure is reported as a JMSReceiveException.
                XiNode messageDetail = XiChild.getFirstChild(inputBody);
                messageDetail.appendChild(XiFactoryFactory.newInstance().createElement(JMSDataConstants.JMS_MESSAGE_BODY_EN));
                
                // A null message type makes this comparison throw. For any type other than the two
                // handled here, the appended element stays empty.
                if(config.getMessageType().equals("Object Ref"))
                {
                    // we need to check in the object and update the MessageBody
                    String objectToStoreAsRef = processContext.checkinObject((Serializable)objectBody);
                    // The element holds the reference string returned by checkinObject, not the
                    // object itself. The cast above requires objectBody to be Serializable.
                    XiChild.setString(messageDetail,JMSDataConstants.JMS_MESSAGE_BODY_EN,objectToStoreAsRef);

                }	
                else if(config.getMessageType().equals("Object")){
                    // Serializes objectBody in memory and stores the bytes as the element value.
                    // writeObject fails on objects that are not serializable, and that failure
                    // surfaces as a JMSReceiveException.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(objectBody);
                    oos.flush();
                    oos.close();
                    baos.flush();
                    XiChild.setBytes(messageDetail,JMSDataConstants.JMS_MESSAGE_BODY_EN,baos.toByteArray());
                    baos.close();	
                }
            }
            catch (Exception e)
            {
                // Every failure, including a bad cast or a serialization error, is reported under
                // one receive error code with the cause kept.
                throw new JMSReceiveException(e,"BW-JMS-100043");
            }
            finally {
                // Resetting the field here means a held object body is applied to at most one
                // message, whether or not storing it succeeded.
                objectBody = null;
            }
            return inputBody;
        }
}
