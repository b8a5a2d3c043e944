/*
 * Receives the outcome of an asynchronous HTTP request and completes the waiting activity with it.
 * On a response, processMessage converts the transport message into an XML node shaped by the
 * configured output element, traces it and passes it to setReady. On failure,
 * processReplyException passes the exception to setReady instead. If setReady itself fails with an
 * ActivityException, that error goes to the engine context. The header names, compatibility flags
 * and file policy are fixed at construction and reused for every message.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

public class HttpTransportReceiver implements TransportApplication
{
	protected ActivityContext m_activityContext;
    protected ActivityController m_activityController;
    protected SmElement m_outputElement;
    /**
     * Computed once in the constructor from the headers element of the output schema, and passed
     * to every message conversion.
     */
    protected String[] outputHeaderNames;
    protected boolean compatible2X;
    protected boolean isNewMimeSupport;
    protected FilePolicyReader filePolicyReader;
    
    /**
    * The processing to perform in case of success.
    */
    public void processMessage(TransportMessage message)
    {
    	try {
        	// Any exception from conversion, tracing or setReady becomes the activity's result; if
        	// handing it over also fails with an ActivityException, the engine context handles it.
        	XiNode nodeFromTransportMessage = 
                HttpClientUtilities.createXiNodeFromTransportMessage ( message, m_outputElement.getExpandedName(), outputHeaderNames, compatible2X, isNewMimeSupport, filePolicyReader );
            logMsg("Received the following Http response:\n", nodeFromTransportMessage);
            m_activityController.setReady(nodeFromTransportMessage);
        }
        catch(Exception p_ex) {
            try {
                m_activityController.setReady(p_ex);
            } 
            catch (ActivityException e) {
            	m_activityContext.getEngineContext().handleException("", e);
            }
        }
    }

    /**
    * The processing to perform in case of failure.
    */
    public void processReplyException(TransportContext transportContext, Exception exception)
    {
        try {
            // The received exception is passed on unchanged; if that throws, the new exception is
            // passed instead, with the same engine fallback.
            logMsg("Received the following exception:\n", exception );
            m_activityController.setReady(exception);
        } 
        catch(Exception p_ex) {
            try {
                m_activityController.setReady(p_ex);
            } 
            catch (ActivityException e) {
            	m_activityContext.getEngineContext().handleException("", e);
            }
        }
    }
    
    /**
     * The node is serialized only while tracing is on, so the conversion cost is paid only when
     * the output is written.
     */
    protected void logMsg(java.lang.String message, XiNode xiNode){
    	if(m_activityContext.isTracing()){
        	m_activityContext.trace(message);
        	m_activityContext.trace(XiSerializer.serialize(xiNode));
        }   
    }
    
    protected void logMsg(java.lang.String message, Exception ex){
    	if(m_activityContext.isTracing()){
        	m_activityContext.trace(message);
        	// Only the exception message is traced, not its stack trace.
        	m_activityContext.trace(ex.getMessage());
        }   
    }

    public HttpTransportReceiver( ActivityContext p_activityContext,
    		                       ActivityController p_activityController,
    		                       SmElement outputElement,
    		                       boolean compatible2X,
    		                       boolean isNewMimeSupport,
    		                       FilePolicyReader filePolicyReader
    		                       ) {
    	m_activityContext     = p_activityContext;     
        m_activityController  = p_activityController;
        m_outputElement = outputElement;
        outputHeaderNames = HttpRequestActivityXiNodeUtilities.getDefinedOutputHeaderNames(HttpRequestActivityXiNodeUtilities.getHeadersElement( outputElement ));
        this.compatible2X = compatible2X;
        this.isNewMimeSupport = isNewMimeSupport;
        this.filePolicyReader = filePolicyReader;

    }
}
