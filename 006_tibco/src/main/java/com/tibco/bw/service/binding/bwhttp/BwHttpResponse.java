/*
 * Outgoing HTTP response contract: a status code with an optional message, content type and
 * length, headers that can be added or set by name, and a body output stream. Status code
 * constants come from HttpStatusCodes.
 */
package com.tibco.bw.service.binding.bwhttp;

import java.io.IOException;
import java.io.OutputStream;

public interface BwHttpResponse extends HttpStatusCodes {

	abstract public void setStatus(int statusCode);

	abstract public void setContentLength(int length);

	abstract public OutputStream getOutputStream() throws IOException;

	abstract public void addHeader(String headerName, String value);

	abstract public void setHeader(String headerName, String value);

	abstract public void setContentType(String contentType);	
	
	abstract public void setStatus(int sc, String sm);
	
	abstract public String getStatus();

}
