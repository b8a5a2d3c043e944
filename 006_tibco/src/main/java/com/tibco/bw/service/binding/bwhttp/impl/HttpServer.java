/*
 * Binds one HTTP channel and one SOAP channel to a dispatcher built at construction, which routes
 * each incoming transport message to the HTTP or the SOAP transport application. Reply exceptions
 * go through the same dispatcher. Removing either channel unregisters the server from its
 * HttpServerManager and then clears both channel references. The SOAP application passed in must
 * be a SoapHttpTransportApplication, because its endpoint registry drives the routing.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.binding.soap.http.SoapHttpTransportApplication;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.plugin.share.http.HttpMessagePredicateL1;
import com.tibco.plugin.share.http.HttpMessagePredicateL2;
import com.tibco.plugin.share.http.TransportApplicationDemux;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

public class HttpServer implements TransportApplication {
  
  private Channel httpChannel;
  private Channel soapChannel;

private HttpServerManager httpServerManager ;
  /**
   * Assigned by setup during construction; processMessage and processReplyException both rely on
   * it being set.
   */
  protected TransportApplication dispatcher ;
  
  public void processMessage(TransportMessage message) {
    this.dispatcher.processMessage(message);
	  
  }

  public void processReplyException(TransportContext transportContext, Exception exception) {
	this.dispatcher.processReplyException(transportContext, exception);
  }

public Channel getHttpChannel() {
	return httpChannel;
}

public void setHttpChannel(Channel httpChannel) {
	this.httpChannel = httpChannel;
}

public Channel getSoapChannel() {
	return soapChannel;
}

public void setSoapChannel(Channel soapChannel) {
	this.soapChannel = soapChannel;
}

/**
 * @return the httpServerManager
 */
public HttpServerManager getHttpServerManager() {
	return httpServerManager;
}

  /**
   * This call is made when HTTP channel is being removed.
   */
  public void removeHttpChannel() {
    // Removing either channel tears down the whole server, not just that one channel.
    unregister();
  }

  /**
   * This call is made when SOAP channel is being removed.
   */
  public void removeSoapChannel() {
    unregister();
  }

  /**
   * Unregister the server.
   */
  private void unregister() {
    // The manager builds its lookup key from the HTTP channel's configuration, so this call has to
    // run before the channel is set to null.
    getHttpServerManager().removeHttpServer(this);
    setHttpChannel(null);
    setSoapChannel(null);
  }
  
  /**
   * Builds a two-level demultiplexer. The outer level tests the message context: CONTEXT_SOAP goes
   * to the inner level and CONTEXT_HTTP goes straight to the HTTP application. The inner level
   * matches against the SOAP endpoint registry and against the HTTP application.
   */
  protected TransportApplication loadHttpTransportDispatcher(TransportApplication httpApplication, TransportApplication soapApplication) {
      
      TransportApplication demuxHttpEndpointTransportApplication;
      TransportApplication demuxHttpContextTransportApplication;
      
      demuxHttpEndpointTransportApplication = new TransportApplicationDemux();
      // Throws ClassCastException unless the SOAP application is a SoapHttpTransportApplication.
      SoapHttpTransportApplication soapApp = (SoapHttpTransportApplication) soapApplication;
      SoapEndpointsRegistry endpointsRegistry = soapApp.getEndpointRegistry();
      ((TransportApplicationDemux)demuxHttpEndpointTransportApplication).registerApplication(new HttpMessagePredicateL2(endpointsRegistry), soapApplication);
      ((TransportApplicationDemux)demuxHttpEndpointTransportApplication).registerApplication(new HttpMessagePredicateL2(httpApplication), httpApplication);
  
      demuxHttpContextTransportApplication = new TransportApplicationDemux();
      ((TransportApplicationDemux)demuxHttpContextTransportApplication).registerApplication(new HttpMessagePredicateL1(HttpMessagePredicateL1.CONTEXT_SOAP), demuxHttpEndpointTransportApplication);
      ((TransportApplicationDemux)demuxHttpContextTransportApplication).registerApplication(new HttpMessagePredicateL1(HttpMessagePredicateL1.CONTEXT_HTTP), httpApplication);
      
      return demuxHttpContextTransportApplication;
  }
  
  protected void setup(TransportApplication httpApplication, TransportApplication soapApplication) {   
      dispatcher = loadHttpTransportDispatcher(httpApplication, soapApplication);
  }
  
  /**
   * Channels and manager are assigned before setup, so an overriding setup can already read them.
   */
  public HttpServer(Channel HttpChannel, Channel SoapChannel, HttpServerManager getHttpServerManager,
          TransportApplication httpApplication, TransportApplication soapApplication) {
      this.setHttpChannel(HttpChannel);
      this.setSoapChannel(SoapChannel);
      this.httpServerManager = getHttpServerManager;
      setup(httpApplication, soapApplication);
  }
}
