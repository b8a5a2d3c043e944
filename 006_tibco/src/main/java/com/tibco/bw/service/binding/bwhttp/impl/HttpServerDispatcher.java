/*
 * Front transport application that looks up the HttpServer registered under its fixed host name
 * and the port taken from each message's ServletContext, then forwards the message to it. When no
 * server matches, it answers with a 404 message through the manager's driver for driverKey. Reply
 * exceptions are forwarded to the matched server the same way.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;

public class HttpServerDispatcher implements TransportApplication {
    protected HttpServerManager httpServerManager ;
    protected String hostName;
    /**
     * The two-argument constructor leaves this at its initial value; the manager creates and
     * caches a driver for a key that has none.
     */
    protected String driverKey = "";

    public void processMessage(TransportMessage message) {
        TransportContext context = message.getTransportContext();
        HttpServer httpServer = this.getHttpServer(context);
        if (httpServer == null)
        {
            try
            {
                // No server is registered on this host and port, so the request is answered with a
                // 404.
                TransportMessage responseMsg = HttpMessageUtils.create404Message(context);
                this.getHttpServerManager().getHttpDriver(driverKey).sendMessage(responseMsg);
            }
                catch (IOException ioe)
            {
                System.out.println("fixme (HttpServerDispatcher->processMessage())");
                ioe.printStackTrace();
            }
        }
        else
        {
            httpServer.processMessage(message);
        }
    }
    
    public void processReplyException(TransportContext transportContext, Exception exception) {
        this.getHttpServer(transportContext).processReplyException(transportContext, exception);
    }
    
    
    
    protected HttpServer getHttpServer(TransportContext context) {
        HttpServer httpServer = null;
        // The context must be a ServletContext; the lookup combines the constructor's host name
        // with the request's server port, matching the manager's name:port key.
        ServletContext servletContext = (ServletContext)context;
        httpServer = this.getHttpServerManager().getHttpServer(hostName, 
        		servletContext.getServerPort());

        return httpServer;
    }
    
    /**
     * Returns HttpServerManager instance.
     * 
     * @return the HttpServerManager
     */
    protected HttpServerManager getHttpServerManager() {
        return this.httpServerManager;
    }
    
    /**
     * Creates an HttpServerDispatcher instance.
     */
    public HttpServerDispatcher(HttpServerManager httpServerManager, String hostName, String driverKey) {
        this.httpServerManager = httpServerManager;
        this.hostName = hostName;
        this.driverKey = driverKey;
    }
    public HttpServerDispatcher(HttpServerManager httpServerManager, String hostName) {
        this.httpServerManager = httpServerManager;
        this.hostName = hostName;
    }
}
