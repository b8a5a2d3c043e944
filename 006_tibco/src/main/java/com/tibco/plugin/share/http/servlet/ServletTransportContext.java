package com.tibco.plugin.share.http.servlet;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;
import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * Transport context for one servlet request and response, exposing both HTTP messages and a flag
 * for whether the connection should be closed after the exchange.
 */
public interface ServletTransportContext extends TransportContext {

	public boolean isShouldCloseConnection();

	public void setShouldCloseConnection(boolean close);

	public BwHttpRequest getRequestMessage();

	public BwHttpResponse getResponseMessage();
}
