/*
 * Mutable model of an HTTP request message. It holds the request line parts (method, URI, HTTP
 * version, command, query string) and the body, either as post data text or as binary content with
 * a file name. Headers are kept both as named values and as one raw header string, and parameters
 * are kept by name. It also holds protocol and port, and attachments read from an iterator under a
 * file policy. getPayload exposes the message as an XiNode tree.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.util.Iterator;

public interface BwHttpRequestMessage{

	public String getMethod();
	public void setMethod(String method);

	public String getRequestURI();
	public void setRequestURI(String uri);

	public String getHttpVersion();
	public void setHttpVersion(String httpVersion);

	public String getCommand();
	public void setCommand(String command);

	public String getQueryString();
	public void setQueryString(String queryString);

	public String getPostData();
	public void setPostData(String postData);

	public byte[] getBinaryContent() throws XmlAtomicValueCastException;

	public void setBinaryContent(byte[] binaryContent);

	public String getFileName();
	public void setFileName(String fileName);

	public void createHeaders();

	public Iterator getHeaderNames();

	public String getHeaderValue(String headerName);

	public void setHeaderValue(String headerName, String headerValue);

	public void setDynamicHeaderValue(String name, String value);
	
	public String getHeader();
	public void setHeader(String header);

	public void setProtocol(String protocol);
	/**
	 * Takes the port as a String, while getServerPort returns an int.
	 */
	public void setPort(String port);

	public void createParameters();

	public String getParameterValue(String name);

	public void setParameterValue(String name, String value);

	public String getServerName();
	public int getServerPort();

	public XiNode getPayload();

	public void setAttachments(Iterator iter, IFilePolicyReader policy) throws IOException;
	
	
}
