package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Operation;
import com.tibco.bw.service.binding.bwhttp.BwHttpReplyHandler;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponseMessage;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.plugin.share.http.wssdk.ServletTransportDriver;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Serves as ReplyHandler for incoming HTTP messages.
 */
public class DefaultBwHttpReplyHandler implements BwHttpReplyHandler {

    /**
     * Handle reply outputs
     */
    protected ServletTransportDriver httpDriver;
    /*
     ** (HttpServlet request connection)/(HttpClient outgoing connection) for this
     ** message. Set when creating this message. Used by any reply messages.
     */
    protected TransportContext transportContext;

    /*
     ** Operation if this message so that we can find the properties of the operation and input type.
     */
    protected Operation operation;
    
    protected OperationConfiguration operationConfiguration;
    
    /*
     ** Ensure termination of incoming message.
     */
    private boolean replyDone;

    /*
     ** Set once a partial reply has been sent.
     */
    private boolean firstReplyOut;

    /**
     * Sends a standard reply message given an XI node reply document
     * @param replyDoc A reply to send to out
     */
    public void reply(XiNode replyDoc) throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException {
    	reply(replyDoc, false );
    }
    
    public void reply(XiNode replyDoc, boolean flush) throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException {

        // Only one final reply is allowed; after that, reply and partialReply throw
        // IllegalStateException.
        if (isReplyDone()) {
            throw new IllegalStateException("The reply was alaready sent");
        }

        try {
	        TransportMessage replyTransportMessage = xiNodeToTransportMessage(replyDoc);
	        // Reply msg
	        if (isFirstReplyOut()) {
	        	sendLastReplyMessage(replyTransportMessage, flush);
	        } else {
	        	sendReplyMessage(replyTransportMessage,flush);
	        }

	        // Reply done
	        setReplyDone(true);
        } finally {
        	// Waiters are woken only when the send succeeded; a failed send leaves replyDone false
        	// so that closeConnection can still send a 500.
        	if (isReplyDone()) {
        		notifyWaiters();
        	}
        }
    }

    /**
     * Sends a partial reply message given an XI node reply document
     * @param replyDoc A partial reply to send to out
     */
    public void partialReply(XiNode replyDoc, boolean flush)
            throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException {
        if (isReplyDone()) {
            throw new IllegalStateException("The reply was alaready sent");
        }
        
        TransportMessage replyTransportMessage = xiNodeToTransportMessage(replyDoc);        
        sendPartialReplyMessage(replyTransportMessage, flush);
        // Set after the first partial send, so that send is told it is the first chunk and later
        // ones are not.
        firstReplyOut = true;
    }
    
    public void partialReply(XiNode replyDoc)
    throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException {
    	partialReply(replyDoc, false);
    }

    /**
     * Sends a no response
     */
    public void noReply() {
    	try {
    		sendNoResponse();
    		setReplyDone(true);
    	} finally {
        	if (isReplyDone()) {
        		notifyWaiters();
        	}
    	}
    }

    /**
     * Wakes a thread waiting on this handler.
     */
    private void notifyWaiters() {
        // notify wakes a single waiter; a thread waiting on this handler must hold its monitor.
        synchronized (this) {
        	this.notify();
        }
    }
    
    
    /**
     * Sends an HTTP 500 reply; the fault arguments are not used.
     */
    public void fault(XiNode faultNodes, String rawMessage, SmElement elementDecl){
    	try {
    		TransportMessage replyTransportMessage = HttpMessageUtils.create500Message(transportContext);
    		// After a partial reply a 500 can no longer be sent, so this throws instead, and
    		// waiters are still woken in finally.
    		if (isFirstReplyOut()) {
    			throw new IllegalStateException(
    					"Abnormal connection close exception. This might be a PD design issue. There is no HTTP Reply activity that closes the connection");
    		}else{
    			httpDriver.sendMessage(replyTransportMessage);
    			setReplyDone(true);
    		}	    		
    	} catch (IOException e) {
			e.printStackTrace();
		} finally{
    		notifyWaiters();
    	}
    }

    /**
     * Closes the connection, sending an HTTP 500 reply if no reply was sent yet.
     */
    public void closeConnection() {
        // Does nothing once a reply was completed; otherwise it answers the client with a 500 so
        // the request does not hang.
        if (!isReplyDone()) {
            try {
	            // Normally we should invoke reply() or fault() prior to performing this.
	            // Currently, this will send a HTTP exception message back to the client
				TransportMessage replyTransportMessage = HttpMessageUtils.create500Message(transportContext);
				if (isFirstReplyOut()) {
					throw new IllegalStateException(
							"Abnormal connection close exception. This might be a PD design issue. There is no HTTP Reply activity that closes the connection");
				}else{
					httpDriver.sendMessage(replyTransportMessage);
				}
				
            } catch (IOException e) {
    			e.printStackTrace();
			} finally {
                notifyWaiters();
            }
        }
    }


    private void setReplyDone(boolean replyDone) {
        this.replyDone = replyDone;
    }
    
    public boolean isReplyDone(){
    	return replyDone;
    }

    public boolean isFirstReplyOut() {
        return firstReplyOut;
    }
    
    /**
     * Returns a transport message containing the given XI node as the
     * response message.
     * @param requestDocument the reply document  
     * @return the message containing the xi node reply document
     */
    protected TransportMessage xiNodeToTransportMessage(XiNode requestDocument)
    throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException {
    	
    	DefaultBwHttpResponseMessage responseMessage = new DefaultBwHttpResponseMessage(requestDocument);
        
        String contentType = fillOutDefaultValues(responseMessage);
        
        TransportMessage replyTransportMessage = 
            HttpMessageUtils.createResponseTransportMessage(
                transportContext,
                responseMessage,
            operation,
            operationConfiguration,
            contentType);
        
        return replyTransportMessage;
    }
    /**
     * Fills out default values if they've not been provided
     * @return String contentType which was set on the responseMessage
     */
    protected String fillOutDefaultValues(BwHttpResponseMessage responseMessage) throws IOException {

        /*
         ** Make sure we have default charset
         */
        String charSet = responseMessage.getCharset();
        // The default charset is written as "UTF8" while the default content type says "UTF-8";
        // both are left as they are.
        if ((charSet == null) || (charSet.length() == 0)) {
        	responseMessage.setCharset("UTF8");
        }

        /*
         ** Make sure we have default contentType
         */
        String contentType = responseMessage.getContentType();
        // The returned value is what is passed as the content type of the reply message.
        if ((contentType == null) || contentType.length() <= 0) {
            contentType = "text/html;charset=UTF-8";
        	responseMessage.setHeaderValue("Content-Type", contentType);
        }
                
        return contentType;
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendReplyMessage(TransportMessage message) throws IOException {
    	sendReplyMessage(message, false);
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendReplyMessage(TransportMessage message, boolean flush) throws IOException {
    	httpDriver.sendMessage(message, flush);
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendPartialMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendPartialReplyMessage(TransportMessage message) throws IOException {
    	sendPartialReplyMessage(message, false);
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendPartialMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendPartialReplyMessage(TransportMessage message, boolean flush) throws IOException {
    	// The second argument is true only for the first partial chunk.
    	httpDriver.sendPartialMessage(message, !isFirstReplyOut(), flush);
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendLastMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendLastReplyMessage(TransportMessage message) throws IOException {    
    	sendLastReplyMessage(message, false);
    }

    /**
     * Convenience method to pass straight to HTTP driver's sendLastMessage method.
     * @param message the message to send to the client
     * @throws IOException
     */
    protected void sendLastReplyMessage(TransportMessage message, boolean flush) throws IOException {    
    	httpDriver.sendLastMessage(message, flush);
    }
    /**
     * Convenience method to pass straight to HTTP driver's noResponse method.
     */
    protected void sendNoResponse() {
        try {
        	// I/O errors are only printed, so noReply still marks the reply done.
        	httpDriver.noResponse(getTransportContext());
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    /*
     ** Returns the TransportContext instance.
     */
    protected TransportContext getTransportContext() {
        return transportContext;
    }

    
    /** 
     * Constructor.
     */ 
    public DefaultBwHttpReplyHandler(
            TransportDriver theHttpDriver,
            TransportContext theTransportContext,
            Operation theOperation,
            OperationConfiguration operationConfiguration) {
        
        // The driver must be a ServletTransportDriver or the cast throws.
        httpDriver = (ServletTransportDriver) theHttpDriver;
        transportContext = theTransportContext;
        operation = theOperation;
        this.operationConfiguration = operationConfiguration;
    }
}
