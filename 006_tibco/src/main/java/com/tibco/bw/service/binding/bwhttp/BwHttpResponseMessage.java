/*
 * Model of an HTTP response message. Headers are available by name and as one raw string, and
 * dynamic headers as an XiNode. Content is held either as ASCII text or as bytes, together with
 * its charset and content type. The message also exposes the status line and the whole payload
 * tree.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.util.Iterator;

public interface BwHttpResponseMessage {

	public Iterator getHeaderNames() throws IOException;

	public Object getHeaderValue(String headerName) throws IOException;
	
	public void setHeaderValue(String headerName, String headerValue) throws IOException;

	public String getContentType() throws IOException ;

	public String getHeader();

	public void setHeader(String header);

	public XiNode getDynamicHeaders();

	/**
	 * Tells which pair of accessors carries the content: the ASCII text pair or the byte pair.
	 */
	public boolean isUsingAsciiContent() ;

	public String getAsciiContent() ;

	public void setAsciiContent(String stringResponse);

	public byte[] getByteContent() throws XmlAtomicValueCastException;

	public void setByteContent(byte[] bytes);

	public String getCharset() throws IOException;
	
	public void setCharset(String charset);

	public String getStatusLine();

	public XiNode getPayload();

}
