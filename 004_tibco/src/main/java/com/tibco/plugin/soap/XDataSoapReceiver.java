/*
 * Turns an incoming SOAP request into the result of a waiting activity. processMessage rebuilds a
 * SoapMessage from the raw transport bytes: a DOM-backed message when mIsXiImplementationNeeded is
 * false, otherwise a DefaultSoapMessage parsed with the envelope namespace that matches the
 * binding's SOAP version. A fault becomes an IncomingFaultException, a normal message goes through
 * XDataSoapHelper.extractXData, and a thrown error is caught; whichever comes out is handed to the
 * controller through setReady. Both of those paths read mOperationContext, so setOperationContext
 * should be called before processMessage, or they receive null.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.bw.service.binding.soap.impl.JmsHeldSoapMessage;
import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.service.JmsTransportMessage;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.domModels.DOMUtils;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.util.Pair;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Implements the SoapApplication callbacks; each instance holds the configuration and context of
 * one activity invocation.
 */
public class XDataSoapReceiver implements SoapApplication {

    /**
     * Stays -1 until the constructor reads it from the binding config; processMessage reads the
     * version from m_config again rather than from this field.
     */
    protected int m_nSoapVersion = -1;

    /** Activity controller (allows us to throw errors to caller) */
    protected ActivityController m_activityController;

    /** Activity configuration (describes this soap activity) */
    protected SoapRequestConfig m_config;

    /** Logger for plugin */
    protected SoapLogger m_logger;

    /** Application context */
    protected ProcessContext m_pc;

    /** Caches unique activity key for this pool */
    protected String activityKey;

    /** Context for the operation (some objects to reuse between processors) */
    protected OperationContext mOperationContext;

    /** Engine config and repository agent */
    protected SoapEngineConfig mSoapEngineConfig;
    protected IRepoAgent mIRepoAgent;
    protected ActivityContext m_activityContext;

    /**
     * False selects the DOM-backed parse in processMessage; true selects the envelope parse into
     * DefaultSoapMessage.
     */
    protected boolean mIsXiImplementationNeeded;
    
    /**
     * Constructs the soap receiver
     * @param act
     * @param controller
     * @param config
     * @param pc
     * @param logger
     * @param aSoapEngineConfig
     * @param mRepoAgent
     * @param isXiImplementationNeeded
     */
    public XDataSoapReceiver(ActivityContext act, ActivityController controller,
                             SoapRequestConfig config, ProcessContext pc, SoapLogger logger, SoapEngineConfig aSoapEngineConfig, IRepoAgent mRepoAgent, boolean isXiImplementationNeeded) {
        m_activityContext = act;
        m_activityController = controller;
        m_config = config;
        m_logger = logger;
        m_pc = pc;
        // Key of this activity invocation
        this.activityKey = pc.getInvocationName();
        // Engine config and repository agent
        mSoapEngineConfig = aSoapEngineConfig;
        mIRepoAgent = mRepoAgent;
        mIsXiImplementationNeeded = isXiImplementationNeeded;
        // The SOAP version being used (11 or 12)
        m_nSoapVersion = ((ISoapServiceConfig) m_config).getBindingConfig().getSoapVersion();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.SoapApplication#processMessage(com.tibco.xml.soap.api.SoapDriver, com.tibco.xml.soap.api.SoapMessage)
     */
    public void processMessage(SoapDriver driver, SoapMessage aSoapRequest) {
        Object result = null;

        SoapMessage soapMsg = null;
        // Version 11 uses the SOAP 1.1 envelope namespace; every other value, such as 12, takes
        // the else branch with the SOAP 1.2 namespace.
        if( m_config.getBindingConfig().getSoapVersion() == 11 )
        {
            if ( !mIsXiImplementationNeeded )
            {
               // The request is cast to ThinSoapMessage and only its transport message is used, so
               // the message body is parsed again here.
               com.tibco.xml.soap.api.transport.TransportMessage tMsg = ((ThinSoapMessage)aSoapRequest).getTransportMessage();
               try {
                  soapMsg   =  createSoapMessage4DOM( tMsg );
               } catch (SAXException e) {
                  e.printStackTrace();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            } else
            {
               try {
                  // The namespace string decides which DefaultSoapMessage variant
                  // createEnvelopeMessage builds.
                  soapMsg = createEnvelopeMessage(
                        ((ThinSoapMessage) aSoapRequest).getTransportMessage(),
                           "http://schemas.xmlsoap.org/soap/envelope/" );
               } catch (IOException e) {
                  e.printStackTrace();
               } catch (SAXException e) {
                  e.printStackTrace();
               }
            }
            
        }
        else
        {
           // Same choice between the DOM and envelope parse as in the SOAP 1.1 branch, differing
           // only in the envelope namespace.
           if ( !mIsXiImplementationNeeded )
           {
              com.tibco.xml.soap.api.transport.TransportMessage tMsg = ((ThinSoapMessage)aSoapRequest).getTransportMessage();
              try {
                 soapMsg   =  createSoapMessage4DOM( tMsg );
              } catch (SAXException e) {
                 e.printStackTrace();
              } catch (IOException e) {
                 e.printStackTrace();
              }
           } else
           {
           try {
              soapMsg = createEnvelopeMessage(
                    ((ThinSoapMessage) aSoapRequest).getTransportMessage(),
                       "http://www.w3.org/2003/05/soap-envelope" );
           } catch (IOException e) {
              e.printStackTrace();
           } catch (SAXException e) {
              e.printStackTrace();
           }
           }
        }


        // If parsing above failed, the trace was printed and soapMsg is still null;
        // soapMsg.isFault() then throws, and the catch below passes that Throwable to setReady.
        try {
           Throwable error = null;

            // Was operating on a fault, or on just the body of the message?
            if (soapMsg.isFault()) {
               // A fault is wrapped and delivered as the result object, not thrown, so the
               // activity sees it as its outcome.
               error = new IncomingFaultException(soapMsg);
               //Place operation context in the transport context so that it can 
               //be produced to the reply processors when we want to send a fault
               soapMsg.getTransportContext().getFieldMap().put( "op_context", mOperationContext );
               result = error;
            } else {
                // The last argument is true exactly when the DOM path built the message; only the
                // first element of the returned pair becomes the result.
                result = XDataSoapHelper.extractXData(new Pair(soapMsg, mOperationContext), mSoapEngineConfig, mIRepoAgent, !mIsXiImplementationNeeded ).getFirst();
            }
        } catch (SoapPluginException e) {
            // Handled the same way as the general Throwable catch below: the exception itself
            // becomes the result.
            result = e;
        } catch (Throwable e) {
            // Any failure is handed to the activity instead of being thrown
            result = e;
        }

        try {
            // Called once per request with the extracted data, an IncomingFaultException or the
            // caught throwable.
            m_activityController.setReady(result);
        } catch (ActivityException e) {
            // processMessage declares no checked exceptions, so a failed hand-over is rethrown
            // unchecked with the original message.
            throw new RuntimeException("Error setting activity to ready state: " + e.getMessage());
        }

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.SoapApplication#processReplyException(com.tibco.xml.soap.api.transport.TransportContext, java.lang.Exception)
     */
    public void processReplyException(TransportContext aContext, Exception aException) {
        try {
            // A reply-side exception reaches the activity the same way as a request result, as the
            // object passed to setReady.
            m_activityController.setReady(aException);
        } catch (ActivityException e) {
            // Reported through DebugUtils before being rethrown as an unchecked exception.
            DebugUtils.report(e);
            throw new RuntimeException("Error setting activity to ready state: " + e.getMessage());
        }
    }

    /**
     * Sets the operation context
     * @param operationContext
     */
    public void setOperationContext(OperationContext operationContext) {
        // Read by the next processMessage call, in both the fault path and the extraction path.
        mOperationContext = operationContext;
    }
    
    /**
     * Parses the body bytes into a DOM document; a JmsTransportMessage gets a JmsHeldSoapMessage
     * and any other transport a SoapMessage4DOM, then the transport context and attachments are
     * copied onto it.
     */
    public SoapMessage createSoapMessage4DOM( TransportMessage aMessage ) throws SAXException, IOException {
        Document d = parseDocument(aMessage.getBody().getContent());
        SoapMessage msg = null;
        if(aMessage instanceof JmsTransportMessage){
            msg = new JmsHeldSoapMessage(d);
        }else{
            msg = new SoapMessage4DOM(d);
        }
        msg.setTransportContext(aMessage.getTransportContext());
        msg.setAttachments(aMessage.getAttachments());
        return msg;
    }
    private static Document parseDocument( byte[] aData ) { 
        return DOMUtils.getDOMNode( aData );
    }
    
    /**
     * Only the exact SOAP 1.1 namespace takes the default constructor; any other string yields a
     * SOAP 1.2 message.
     */
    private SoapMessage createEnvelopeMessage(TransportMessage aMessage, final String aNamespace) throws SAXException, IOException {
        SoapMessage msg = null;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(aNamespace)) {
            msg = new DefaultSoapMessage();
        } else {
            msg = new DefaultSoapMessage("http://www.w3.org/2003/05/soap-envelope");
        }
        msg.setTransportContext(aMessage.getTransportContext());
        //parse the body
        parseMessageBody(aMessage.getBody(), msg);
        //set the attachments
        msg.setAttachments(aMessage.getAttachments());
        return msg;
    }
    
    /**
     * The body is streamed from its bytes, using the charset from the content type, or null when
     * none is declared.
     */
    private void parseMessageBody(TransportEntity aContent, SoapMessage aSoapEnvelope) throws SAXException, IOException {
        SoapMessageHelper.parseMessageBody(
                new ByteArrayInputStream(aContent.getContent()), 
                getEncodingFromContentType(aContent), 
                aSoapEnvelope);
    }
    
    /**
     * Returns the Java name of the first charset parameter. For text/xml; charset="UTF-8" the
     * tokens are text/xml and charset="UTF-8"; the second yields "UTF-8" after the equals sign,
     * then UTF-8 once the quotes are stripped, which is then mapped by getJavaEncodingName.
     */
    private String getEncodingFromContentType(TransportEntity aContent) {
        String encoding = null;
        String ct = aContent.getContentType();
        if (ct == null) {
            return null;
        }

        StringTokenizer toks = new StringTokenizer(ct, ";");

        while (toks.hasMoreTokens()) {
            String tok = toks.nextToken().trim();

            int i = tok.indexOf('=');

            // Only the prefix is tested; a token charset with no equals sign gives i = -1, so
            // substring(0) returns the whole token as the encoding.
            if (!tok.startsWith("charset")) {
                continue;
            }

            // move to get encoding token
            encoding = tok.substring(i + 1).trim();

            // A leading quote causes both the first and the last character to be dropped.
            if (encoding.startsWith("\"")) {
                encoding = encoding.substring(1, encoding.length() - 1);
            }
            return XMLStreamReader.getJavaEncodingName(encoding);
        }
        return null;
    }
}
